/*
 * Grid adapter that fills cells as SimpleAdapter does and paints the cell at the selected position
 * light grey and every other cell transparent.
 */
package com.jalvono.androiddgs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 打开方式选择框的App网格，选中的格子以浅灰底色标出
 */
public class ChooseAppAdapter extends SimpleAdapter {
    /**
     * -1 matches no position, so nothing is highlighted until a selection is set.
     */
    private int selection = -1;

    public ChooseAppAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    public void setSeclection(int position) {
        // Cells already on screen keep their colour until getView runs for them again.
        selection = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Recycled views are reset to transparent too, so a reused cell does not keep an old
        // highlight.
        view.setBackgroundColor(position == selection ? Color.rgb(0xD6, 0xD6, 0xD6) : Color.TRANSPARENT);
        return view;
    }
}
