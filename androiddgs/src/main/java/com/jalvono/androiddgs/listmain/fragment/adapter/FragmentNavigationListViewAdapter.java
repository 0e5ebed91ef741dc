/*
 * Backs a navigation list in which each row shows an image resource loaded by Glide, a title and a
 * grey ">" marker. Rows slide up and fade in the first time each position is bound after data is
 * loaded. Loading data through replaceItems or setNewData sets whether animations are locked and
 * resets the animated position. When the first animation of a load finishes, animations stay
 * locked for the rest of that load.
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
import com.jalvono.androiddgs.listmain.bean.Navigation;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FragmentNavigationListViewAdapter extends BaseQuickAdapter<Navigation,FragmentNavigationListViewAdapter.ViewHolder> {

    /**
     * Adapter-owned copy that replaceItems fills before handing it to replaceData; it is
     * initialized here and so is never null.
     */
    private List<Navigation> lists = new ArrayList<>();
    /**
     * Highest position already animated; -1 means none, so position 0 animates first.
     */
    private int lastAnimatedPosition = -1;
    private boolean animationsLocked = false;
    private boolean delayEnterAnimation = true;

    public FragmentNavigationListViewAdapter() {
        super(R.layout.common_fragment_item_list);
    }

    // 获取数据后填充
    public void replaceItems(List<Navigation> list, boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
        // Reset so rows of the new data animate again from position 0.
        lastAnimatedPosition = -1;
        if (lists != null && lists.size()>0)
        lists.clear();
        lists.addAll(list);
        replaceData(lists);
    }

    // 设置更改
    public void setNewData(List<Navigation> data, boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
        lastAnimatedPosition = -1;
        super.setNewData(data);
    }

    @Override
    protected void convert(ViewHolder helper, Navigation item) {
        runEnterAnimation(helper.itemView, helper.getLayoutPosition());
        Glide.with(helper.tvIcon.getContext()).load(item.getResId()).into(helper.tvIcon);
        helper.tvTitle.setText(item.getTitle());
        helper.rightTextView.setText(">");
        helper.rightTextView.setTextColor(Color.rgb(159, 163, 191));

    }

    // 设置动画
    private void runEnterAnimation(View view, int position) {
        if (animationsLocked) return;

        // Only positions beyond the highest one already animated run, so scrolling back up does
        // not replay the animation.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(500);
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0)
                    .alpha(1.f)
                    .setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
                    .setInterpolator(new DecelerateInterpolator(0.5f))
                    .setDuration(400)
                    .setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // From here convert skips all animations until the next data load
                            // passes false.
                            FragmentNavigationListViewAdapter.this.animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    public static class ViewHolder extends BaseViewHolder {
        TextView tvTitle,rightTextView;
        ImageView tvIcon;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.textName);
            rightTextView= (TextView) view.findViewById(R.id.textsize);
            tvIcon = (ImageView) view.findViewById(R.id.textIcon);

        }
    }
}
