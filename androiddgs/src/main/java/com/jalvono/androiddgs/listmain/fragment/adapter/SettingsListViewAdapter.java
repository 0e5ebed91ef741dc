/*
 * Binds plain strings to a caller-chosen row layout for a settings list, showing each string with
 * a ">" marker and a hidden icon.
 */
package com.jalvono.androiddgs.listmain.fragment.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SettingsListViewAdapter extends BaseQuickAdapter<String,SettingsListViewAdapter.ViewHolder> {

    public SettingsListViewAdapter( @LayoutRes int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    /**
     * The icon is set INVISIBLE rather than GONE, so it still takes up its space and the text
     * lines up with the other list layouts.
     */
    @Override
    protected void convert(ViewHolder helper, String item) {
        helper.textView.setText(item);
        helper.rightTextView.setText(">");
        helper.tvIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Caches the text, marker and icon views; the view with id textsize holds the ">" marker.
     */
    public static class ViewHolder extends BaseViewHolder {
        // each data item is just a string in this case
        TextView textView;
        TextView rightTextView;
        ImageView tvIcon;

        public ViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.textName);
            rightTextView = (TextView) view.findViewById(R.id.textsize);
            tvIcon = (ImageView) view.findViewById(R.id.textIcon);
        }
    }

}
