/*
 * Holds one row of the share-app list. It looks up the name and icon views once, when the holder
 * is created, so later binds can fill them without further findViewById calls.
 */
package com.jalvono.androiddgs.shareFile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvono.androiddgs.R;

/**
 * 分享App列表的一格：图标和名称
 */
public class ShareFileViewHolde extends RecyclerView.ViewHolder {
    TextView appTextView;
    ImageView iconImageView;

    public ShareFileViewHolde(View itemView) {
        super(itemView);
        appTextView = (TextView) itemView.findViewById(R.id.recycler_item_app_name);
        iconImageView = (ImageView) itemView.findViewById(R.id.recycler_item_app_icon);
    }
}
