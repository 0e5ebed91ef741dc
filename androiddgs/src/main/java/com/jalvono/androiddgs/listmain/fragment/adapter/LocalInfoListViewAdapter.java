/*
 * Binds string rows to a shared list-item layout and styles each one by comparing its text with
 * string resources: a header, a navigation entry with an icon and a ">" arrow, a user-name line,
 * or a plain line. Each row also gets a slide-up, fade-in entry animation. replaceItems resets the
 * animation state and copies the new strings into the adapter's own list before passing it to the
 * base adapter. convert calls runEnterAnimation on every bind, and it animates a position only
 * when it lies beyond the highest position already animated and no finished animation has locked
 * further ones.
 */
package com.jalvono.androiddgs.listmain.fragment.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LocalInfoListViewAdapter extends BaseQuickAdapter<String,LocalInfoListViewAdapter.ViewHolder> {

    /**
     * Adapter-owned copy of the strings; replaceItems clears and refills it, so later changes to
     * the caller's list are not seen here.
     */
    private List<String> lists = new ArrayList<>();
    // Animate
    private int lastAnimatedPosition = -1;
    /**
     * When true, runEnterAnimation does nothing; replaceItems sets it from its argument, and the
     * end listener of any finished entry animation sets it to true.
     */
    private boolean animationsLocked = false;
    /**
     * Never reassigned here, so every animation is staggered by 20 ms per position.
     */
    private boolean delayEnterAnimation = true;

    public LocalInfoListViewAdapter() {
        super(R.layout.common_fragment_item_list);
    }

    @Override
    protected void convert(ViewHolder helper, String textInfo) {
        // Uses the layout position, so the stagger follows the row's place on screen order in the
        // list, not the data object.
        runEnterAnimation(helper.itemView, helper.getLayoutPosition());
        helper.textView.setText(textInfo);
        // The default of 16 is restored on every bind because only the header branch raises it to
        // 18.
        helper.textView.setTextSize(16);
        // Branches are tried in order, so a text starting with local_cur gets header styling even
        // if it would match a later branch. Every branch sets both icon and arrow visibility, and
        // the text size is set before them, because holders are recycled between row kinds.
        if (textInfo.startsWith(mContext.getString(R.string.local_cur))) {
            helper.textView.setTextColor(Color.rgb(0, 0, 0));
            helper.textView.setTextSize(18);
            helper.tvIcon.setVisibility(View.INVISIBLE);
            helper.rightTextView.setVisibility(View.GONE);
        } else if (textInfo.equals(mContext.getString(R.string.local_file)) || textInfo.equals(mContext.getString(R.string.my_download))) {
            helper.tvIcon.setVisibility(View.VISIBLE);
            helper.rightTextView.setVisibility(View.VISIBLE);
            // Only these two entries get an icon, chosen by which of the two resource strings
            // matched.
            if (textInfo.equals(mContext.getString(R.string.local_file))) {
                helper.tvIcon.setImageResource(R.mipmap.localfile);
            } else {
                helper.tvIcon.setImageResource(R.mipmap.mydownload);
            }
            helper.textView.setTextColor(Color.rgb(159,163,191));
            helper.rightTextView.setText(">");
            helper.rightTextView.setTextColor(Color.rgb(159, 163, 191));
        } else if (textInfo.startsWith(mContext.getString(R.string.local_user_fullname))) {
            helper.textView.setTextColor(Color.rgb(159, 163, 191));
            helper.tvIcon.setVisibility(View.INVISIBLE);
            helper.rightTextView.setVisibility(View.GONE);
        } else {
            helper.textView.setTextColor(Color.rgb(165, 165, 165));
            helper.tvIcon.setVisibility(View.INVISIBLE);
            helper.rightTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the row's views once; the view with id textsize is used here as the ">" arrow, not
     * as a size.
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
            tvIcon= (ImageView)view.findViewById(R.id.textIcon);
        }
    }

    /**
     * 设置动画后的list
     *
     */
    public void replaceItems(List<String> list, boolean animationsLocked) {
        // Resetting lastAnimatedPosition to -1 lets every position animate again; for example,
        // five strings with animations unlocked start at delays of 0, 20, 40, 60 and 80 ms.
        this.animationsLocked = animationsLocked;
        lastAnimatedPosition = -1;
        if (lists != null && lists.size() > 0) {
            lists.clear();
        }
        lists.addAll(list);
        replaceData(lists);
    }
    /**
     * 默认动画
     *
     */
    private void runEnterAnimation(View view, int position) {
        // Scrolling back to a lower position never replays its animation, because the position
        // must exceed the highest one animated so far.
        if (!animationsLocked && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // Each row starts 500 px below its place and fully transparent, then rises and fades
            // in over 400 ms; position 3, for example, waits 60 ms before starting.
            view.setTranslationY(500.0f);
            view.setAlpha(0.0f);
            view.animate()
                    .translationY(0)
                    .alpha(1.0f).setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
                    .setInterpolator(new DecelerateInterpolator(0.5f))
                    .setDuration(400)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Once any one animation ends, rows bound later appear without
                            // animation until replaceItems unlocks them again.
                            animationsLocked = true;
                        }
                    }).start();
        }
    }

}
