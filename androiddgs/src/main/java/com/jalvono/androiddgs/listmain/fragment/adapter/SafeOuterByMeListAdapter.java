/*
 * Binds the user's own outgoing requests into rows that use SafeOuterToMeListAdapter's ViewHolder
 * and layout. Each bind fills the avatar text, applicant, company, time and status text, and tints
 * the status background by status code. New rows slide in once through runEnterAnimation.
 * replaceItems and setNewData reset the animation state whenever the data changes.
 */
package com.jalvono.androiddgs.listmain.fragment.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.listmain.bean.SafeOuterByMeRecord;
import com.jalvono.androiddgs.listmain.util.StatusUtil;
import com.jalvono.androiddgs.util.CommUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 注释：我发起的外发申请记录ListAdapter，行布局与 SafeOuterToMeListAdapter 相同
 */
public class SafeOuterByMeListAdapter extends BaseQuickAdapter<SafeOuterByMeRecord, SafeOuterToMeListAdapter.ViewHolder> {

    /**
     * The highest position that has animated so far. Only rows beyond it animate, so scrolling
     * back up does not replay the animation.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Once true, no row animates. It is set by the first animation that finishes and cleared only
     * through the two-argument data setters.
     */
    private boolean animationsLocked = false;

    public SafeOuterByMeListAdapter(List<SafeOuterByMeRecord> data) {
        super(R.layout.safeouter_list_item_layout_list, data);
    }

    @Override
    protected void convert(SafeOuterToMeListAdapter.ViewHolder helper, SafeOuterByMeRecord item) {
        // The animation starts before the row is filled, so a row bound further down enters from
        // below.
        runEnterAnimation(helper.itemView, helper.getLayoutPosition());
        String applyName = item.getApplyName();
        // 头像文字取申请人名字的最后两个字
        if (CommUtil.isNotNullAndBlank(applyName)) {
            int applyTitleLen = applyName.length();
            // Names of three or more characters keep their last two. For example, a
            // three-character name drops its first character, while a two-character name is shown
            // whole.
            helper.avatarText.setText(applyTitleLen >= 3 ? applyName.substring(applyTitleLen - 2) : applyName);
        } else {
            helper.avatarText.setText("null");
        }
        // The name is concatenated as is, so a null applyName shows as the text "null" after the
        // label.
        helper.applyName.setText(mContext.getString(R.string.fd_record_applyer) + applyName);
        helper.applyCompany.setText(mContext.getString(R.string.fd_record_accept_unit) + item.getCompanyName());
        helper.applyTime.setText(item.getCreatorTime());
        helper.applyStatus.setText(StatusUtil.repalceStatus(item.getStatus()));
        // The status container's background must be a GradientDrawable, or this cast throws
        // ClassCastException. Tinting it changes the fill colour while keeping the shape.
        GradientDrawable myGrad = (GradientDrawable) helper.applyStatusLinear.getBackground();
        // Only 2 and 3 get their own colours. 1, 0 and any other value use the amber default.
        switch (item.getStatus()) {
            case 2://同意
                myGrad.setColor(Color.parseColor("#ff99cc00"));
                break;
            case 3: //拒绝
                myGrad.setColor(Color.parseColor("#ffff4444"));
                break;
            default://申请中及其他
                myGrad.setColor(Color.parseColor("#ffffbb33"));
                break;
        }
    }

    /**
     * 设置动画后的list
     */
    public void replaceItems(List<SafeOuterByMeRecord> list, boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
        // Resetting to -1 lets every row animate again from position 0, unless the caller passes
        // true to lock animations.
        lastAnimatedPosition = -1;
        replaceData(list);
    }

    /**
     * 设置动画后的list
     */
    public void setNewData(List<SafeOuterByMeRecord> list, boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
        lastAnimatedPosition = -1;
        // This calls BaseQuickAdapter's one-argument setNewData, not this method, so it does not
        // recurse.
        setNewData(list);
    }

    /**
     * 默认动画，同 SafeOuterToMeListAdapter
     */
    private void runEnterAnimation(View view, int position) {
        // Position 3 animates only if it is past the last animated position and animations are not
        // locked.
        if (!animationsLocked && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // Each row starts 500px below its place and fully transparent, then moves up and fades
            // in over 400ms.
            view.setTranslationY(500.0f);
            view.setAlpha(0.0f);
            // The start delay is 20ms per position. For example, row 5 waits 100ms, which staggers
            // the first screen.
            view.animate()
                    .translationY(0)
                    .alpha(1.0f).setStartDelay(20 * position)
                    .setInterpolator(new DecelerateInterpolator(0.5f))
                    .setDuration(400)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The first animation to finish locks all later binds, so rows reached
                            // by scrolling appear without animation.
                            animationsLocked = true;
                        }
                    }).start();
        }
    }
}
