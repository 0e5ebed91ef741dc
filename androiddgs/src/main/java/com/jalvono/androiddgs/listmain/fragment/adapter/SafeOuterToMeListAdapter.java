/*
 * Shows request records as list rows. Each row has an avatar made from the end of the applicant's
 * name, applicant and company lines prefixed with resource labels, the time, a status label from
 * StatusUtil, and a badge tinted by the numeric status. convert runs the shared entry animation
 * first and then fills the views. replaceItems and setNewDataItems both reset the animation state
 * before handing a new list to the base adapter, so the new rows animate again starting from
 * position 0.
 */
package com.jalvono.androiddgs.listmain.fragment.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.listmain.bean.SafeOuterToMeRecord;
import com.jalvono.androiddgs.listmain.util.StatusUtil;
import com.jalvono.androiddgs.util.CommUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 注释：申请外发对方记录LIstAdapter
 */
public class SafeOuterToMeListAdapter extends BaseQuickAdapter<SafeOuterToMeRecord, SafeOuterToMeListAdapter.ViewHolder> {

    // Animate
    private int lastAnimatedPosition = -1;
    /**
     * Blocks entry animations while true; it is set by the two list-replacing methods and by the
     * end of any finished animation.
     */
    private boolean animationsLocked = false;
    /**
     * Never reassigned here, so the start delay is always 20 ms per position.
     */
    private boolean delayEnterAnimation = true;

    /**
     * The given list is handed straight to the base adapter as its initial data.
     */
    public SafeOuterToMeListAdapter(List<SafeOuterToMeRecord> data) {
        super(R.layout.safeouter_list_item_layout_list, data);
    }


    @Override
    protected void convert(ViewHolder helper, SafeOuterToMeRecord item) {
        runEnterAnimation(helper.itemView, helper.getLayoutPosition());
        String applyName = item.getApplyName();
        // Names of three or more characters show only their last two in the avatar; for example
        // "abcd" shows "cd", while "ab" is shown whole.
        if (CommUtil.isNotNullAndBlank(applyName)) {
            int applyTitleLen = applyName.length();
            if (applyTitleLen >= 3) {
                helper.avatarText.setText(applyName.substring(applyTitleLen - 2, applyTitleLen));
            } else {
                helper.avatarText.setText(applyName);
            }
        } else {
            // A null or blank name puts the literal text "null" in the avatar.
            helper.avatarText.setText("null");
        }
        if (item != null) {
            // String concatenation turns a null name or company into the text "null" after the
            // label.
            helper.applyName.setText(mContext.getString(R.string.fd_record_applyer)+ applyName);
            helper.applyCompany.setText(mContext.getString(R.string.fd_record_accept_unit)+ item.getCompanyName());
            helper.applyTime.setText(item.getApplyTime());
            helper.applyStatus.setText(StatusUtil.repalceStatus(item.getStatus()));
            // The background of the status container must be a GradientDrawable for this cast to
            // succeed.
            GradientDrawable myGrad = (GradientDrawable) helper.applyStatusLinear.getBackground();
            // Status 1 and any unknown code share the same badge color; 2 and 3 each get their
            // own.
            switch (item.getStatus()) {
                case 1://申请中
                    myGrad.setColor(Color.parseColor("#ffffbb33"));
                    break;
                case 2://同意
                    myGrad.setColor(Color.parseColor("#ff99cc00"));
                    break;
                case 3: //拒绝
                    myGrad.setColor(Color.parseColor("#ffff4444"));
                    break;
                default:
                    myGrad.setColor(Color.parseColor("#ffffbb33"));
                    break;
            }

        }
    }


    /**
     * 设置动画后的list
     */
    public void replaceItems(List<SafeOuterToMeRecord> list, boolean animationsLocked) {
        // Clearing lastAnimatedPosition makes the incoming rows animate again from position 0
        // unless animationsLocked is passed as true.
        this.animationsLocked = animationsLocked;
        lastAnimatedPosition = -1;
        replaceData(list);
    }

    /**
     * 设置动画后的list
     */
    public void setNewDataItems(List<SafeOuterToMeRecord> list, boolean animationsLocked) {
        // Same reset as replaceItems, but hands the list over through the base adapter's
        // setNewData instead of replaceData.
        this.animationsLocked = animationsLocked;
        lastAnimatedPosition = -1;
        setNewData(list);
    }

    /**
     * 默认动画
     */
    private void runEnterAnimation(View view, int position) {
        // A position animates only once per reset: it must exceed every position animated before
        // it, and no animation may have finished yet.
        if (!animationsLocked && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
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
                            // The first animation to finish stops all further entry animations
                            // until the next reset.
                            animationsLocked = true;
                        }
                    }).start();
        }
    }

    /**
     * Looks up all six row views once when the holder is created, so convert only sets their
     * contents.
     */
    public static class ViewHolder extends BaseViewHolder {
        TextView avatarText;
        TextView applyName;
        TextView applyTime;
        TextView applyCompany;
        TextView applyStatus;
        LinearLayout applyStatusLinear;

        public ViewHolder(View view) {
            super(view);
            avatarText = view.findViewById(R.id.safeouter_item_text_view);
            applyName = view.findViewById(R.id.safeOuterItem_applyName);
            applyTime = view.findViewById(R.id.safeOuterItem_applyTime);
            applyCompany = view.findViewById(R.id.safeOuterItem_applyCompany);
            applyStatus = view.findViewById(R.id.safeOuterItem_applyStatus);
            applyStatusLinear = view.findViewById(R.id.safeOuterItem_applyStatusLinear);
        }
    }

}
