/*
 * Shows approval steps in a RecyclerView, where each item is a group of approval records. The
 * group's first record supplies the time and the status. All records in the group contribute
 * approver names and the remark that is shown. Status values 2, 3 and 1 each get their own string
 * and color. Each row's two trailing views are shown or hidden depending on fdTag and on whether
 * the row is the last one in the shared data list.
 */
package com.jalvono.androiddgs.listmain.fragment.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.listmain.bean.ApproveListItemBean;
import com.jalvono.androiddgs.listmain.ui.MyTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ApproverInfoRecyclerViewAdapter extends BaseQuickAdapter<List<ApproveListItemBean>,
        ApproverInfoRecyclerViewAdapter.ViewHolder> {
    /**
     * The same list passed to the base adapter; convert uses its size to find the last row.
     */
    List<List<ApproveListItemBean>> data;
    /**
     * Compared against "FORMYAPPROVAL" to decide which rows show the trailing views.
     */
    private String fdTag;

    public ApproverInfoRecyclerViewAdapter(@Nullable List<List<ApproveListItemBean>> data,
                                           String fdTag) {
        super(R.layout.approver_info_list_item_layout, data);
        this.data = data;
        this.fdTag = fdTag;
    }

    @Override
    protected void convert(ViewHolder helper, List<ApproveListItemBean> item) {
        // Every group must hold at least one record, because get(0) is read for both time and
        // status.
        helper.approveTime.setText(item.get(0).getApproveTime());

        // Other status values set nothing here, so the view keeps its current text and color.
        if (item.get(0).getStatus() == 2) {

            helper.approveStatus.setText(R.string.approver_info_status_1);
            helper.approveStatus.setTextColor(Color.parseColor("#ff99cc00"));
        } else if (item.get(0).getStatus() == 3) {
            helper.approveStatus.setText(R.string.approver_info_status_2);
            helper.approveStatus.setTextColor(Color.parseColor("#ffff4444"));

        } else if (item.get(0).getStatus() == 1) {

            helper.approveStatus.setText(R.string.approver_info_status_3);
            helper.approveStatus.setTextColor(Color.parseColor("#ffffbb33"));
        }

        // Cleared first, so a recycled row does not keep a remark from an earlier group when no
        // record in this group has one.
        helper.approveRemark.setText("");
        StringBuilder approverNameBuilder = new StringBuilder();
        for (ApproveListItemBean approveListItemBean : item) {
            approverNameBuilder.append(approveListItemBean.getApproverName()).append(",");
            String remark = approveListItemBean.getRemark();
            // Empty remarks and the default placeholder text are skipped, leaving the view empty.
            // When several records qualify, the last one's remark is shown.
            if (!TextUtils.isEmpty(remark)
                    && !remark.equals(mContext.getString(R.string.approver_info_default_text))) {
                helper.approveRemark.setText(remark);
            }
        }

        // Each name is appended with a trailing comma and the last character is then cut off:
        // names "A" and "B" build "A,B," and display as "A,B".
        helper.approverName.setText(approverNameBuilder.toString().
                substring(0,approverNameBuilder.toString().length() - 1));
        // getLayoutPosition is compared with data.size() - 1; with 4 groups, only position 3
        // counts as last.
        int position = helper.getLayoutPosition();
        int length = data.size();
        // With the "FORMYAPPROVAL" tag, only the last row shows the two trailing views. With other
        // tags, only the last row hides them.
        if (fdTag.equals("FORMYAPPROVAL")) {
            if (position == length - 1) {
                helper.lastView.setVisibility(View.VISIBLE);
                helper.lastViewBefore.setVisibility(View.VISIBLE);
            } else {
                helper.lastView.setVisibility(View.GONE);
                helper.lastViewBefore.setVisibility(View.GONE);
            }
        } else {
            if (position == length - 1) {
                helper.lastView.setVisibility(View.GONE);
                helper.lastViewBefore.setVisibility(View.GONE);
            } else {
                helper.lastView.setVisibility(View.VISIBLE);
                helper.lastViewBefore.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the row's views, looked up once from the row layout so that convert can write to them
     * directly.
     */
    public static class ViewHolder extends BaseViewHolder {
        TextView approverName; //审批人
        TextView approveTime; //审批时间
        MyTextView approveRemark; //审批意见
        TextView approveStatus; //审批状态
        /**
         * lastView and lastViewBefore are the two views whose visibility convert toggles based on
         * the row's position.
         */
        View lastView;
        View lastViewBefore;

        public ViewHolder(View view) {
            super(view);
            approverName =
                    (TextView) view.findViewById(R.id.approver_info_list_item_approver_name);
            approveTime =
                    (TextView) view.findViewById(R.id.approver_info_list_item_approve_time);
            approveRemark =
                    (MyTextView) view.findViewById(R.id.approver_info_list_item_approve_remark);
            approveStatus = (TextView) view.findViewById(R.id.approver_info_list_item_desc_status);
            lastView = view.findViewById(R.id.approver_info_list_item_last_view);
            lastViewBefore = view.findViewById(R.id.approver_info_list_item_last_view_before);
        }
    }
}
