/*
 * Fills a list of entruster records into three-column rows of account, full name and department.
 * getView uses the view-holder pattern. A new row is inflated, and its three text views are stored
 * in a ViewHolder attached to the row as its tag. A recycled row gets its holder back from that
 * tag.
 */
package com.jalvono.androiddgs.listmain.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.listmain.bean.Entruster;

import java.util.List;

public class EntrusterListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<Entruster> entrusterList;
    /**
     * Holds the holder of the row most recently bound; it is replaced on every getView call.
     */
    private ViewHolder viewHolder;


    public EntrusterListAdapter(Context context ,List<Entruster> entrusterList){
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.entrusterList = entrusterList;
    }

    @Override
    public int getCount() {
        return entrusterList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.array_item_text, null);
            // Adds 20 px of padding above and below the row container, applied once when the row
            // is created.
            convertView.findViewById(R.id.array_item_text_id).setPadding(0, 20, 0, 20);
            viewHolder.accountTextView =
                    (TextView) convertView.findViewById(R.id.column1);
            viewHolder.fullNameTextView =
                    (TextView) convertView.findViewById(R.id.column2);
            viewHolder.departmentNameTextView =
                    (TextView) convertView.findViewById(R.id.column3);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder, so the view lookups are not repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.accountTextView.setText(entrusterList.get(position).getEntrustedAccount());
        viewHolder.fullNameTextView.setText(entrusterList.get(position).getEntrustedName());
        viewHolder.departmentNameTextView.setText(entrusterList.get(position).getEntrustedDepart());

        return convertView;
    }

    /**
     * Caches the three column text views of one row.
     */
    public static class ViewHolder {
        private TextView accountTextView;

        private TextView fullNameTextView;

        private TextView departmentNameTextView;

    }
}
