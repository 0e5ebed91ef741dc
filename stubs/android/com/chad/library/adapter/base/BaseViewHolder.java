/*
 * Stand-in for com.chad.library.adapter.base.BaseViewHolder of BaseRecyclerViewAdapterHelper 2.x (served only by
 * JitPack): the row holder the app's adapters subclass with a (View) constructor; they use only what
 * RecyclerView.ViewHolder already gives (itemView, getLayoutPosition, getAdapterPosition, getItemViewType).
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
