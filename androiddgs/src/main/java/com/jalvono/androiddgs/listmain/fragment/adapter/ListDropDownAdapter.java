/*
 * The adapter for a filter drop-down list. It draws each string row and marks the row at
 * checkItemPosition with the selected colour and a check icon. setCheckItem moves the mark and
 * redraws.
 */
package com.jalvono.androiddgs.listmain.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvono.androiddgs.R;

import java.util.List;

/**
 * 筛选菜单（DropDownMenu）的下拉列表，选中的一行以选中颜色显示
 */
public class ListDropDownAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    /**
     * Starts at 0, so the first row shows as selected before any call to setCheckItem.
     */
    private int checkItemPosition = 0;

    public ListDropDownAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The position is not checked. A value outside 0..count-1 simply leaves no row marked.
     */
    public void setCheckItem(int position) {
        checkItemPosition = position;
        // Visible rows are rebound, so the old mark is cleared and the new one is drawn.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so it may still carry the previous row's colour and icon.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_drop_down, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.item_list_drop_down_text);
        text.setText(list.get(position));
        boolean checked = position == checkItemPosition;
        // Colour and icon are set in both branches, which resets what a recycled row kept. For
        // example, a row that was checked loses its mark when it is reused at another position.
        text.setTextColor(context.getResources().getColor(checked ? R.color.drop_down_selected : R.color.drop_down_unselected));
        // In the drawable slots, 0 means no drawable, so unchecked rows show no icon on the right.
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, checked ? android.R.drawable.checkbox_on_background : 0, 0);
        return convertView;
    }
}
