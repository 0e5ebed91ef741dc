/*
 * Fills rows of an approval record list, one record per row, with five text columns: approver
 * name, time, remark, grade and status. Each bind resets the row's colors, sizes each column as a
 * fixed share of the screen width and then writes the record's values. A record whose grade and
 * status are both -1 shows fixed label texts in the grade and status columns instead of values.
 */
package com.jalvono.androiddgs.listmain.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.listmain.bean.ApproveListItemBean;
import com.jalvono.androiddgs.listmain.util.StatusUtil;

import java.util.List;

public class ApproveListItemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    List<ApproveListItemBean> approveListItemBeans;

    public ApproveListItemAdapter(Activity mMainActivity,
                                  List<ApproveListItemBean> approveListItemBeans) {
        this.context = mMainActivity;
        this.approveListItemBeans = approveListItemBeans;
        this.inflater = LayoutInflater.from(mMainActivity);
    }

    @Override
    public int getCount() {
        return approveListItemBeans.size();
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
        // Screen metrics are read on each bind, so column widths follow the current display width.
        DisplayMetrics dm = this.context.getApplicationContext().getResources().getDisplayMetrics();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.approve_list_item_layout,null);
        }
        // Colors are set on every bind because a recycled row would otherwise keep whatever it had
        // before.
        convertView.setBackgroundColor(Color.WHITE);

        TextView approverName = (TextView)convertView.findViewById(R.id.approverName);
        TextView approveTime = (TextView)convertView.findViewById(R.id.approveTime);
        TextView remark  = (TextView)convertView.findViewById(R.id.remark);
        TextView grade  = (TextView)convertView.findViewById(R.id.grade);
        TextView status  = (TextView)convertView.findViewById(R.id.status);

        // Widths are fractions of the screen width: on a 1080 px screen the columns get name 162,
        // time 216, remark 162, grade 108 and status 216, together 80% of the width.
        ViewGroup.LayoutParams params = approverName.getLayoutParams();
        params.width = (int) (dm.widthPixels * 0.15);
        approverName.setLayoutParams(params);
        approverName.setTextColor(Color.BLACK);

        params = approveTime.getLayoutParams();
        params.width = (int) (dm.widthPixels * 0.20);
        approveTime.setLayoutParams(params);
        approveTime.setTextColor(Color.BLACK);

        remark.setTextColor(Color.BLACK);
        params = remark.getLayoutParams();
        params.width = (int) (dm.widthPixels * 0.15);
        remark.setLayoutParams(params);

        params = grade.getLayoutParams();
        params.width = (int) (dm.widthPixels * 0.10);
        grade.setLayoutParams(params);
        grade.setTextColor(Color.BLACK);

        params = status.getLayoutParams();
        params.width = (int) (dm.widthPixels * 0.20);
        status.setLayoutParams(params);
        status.setTextColor(Color.BLACK);

        approverName.setText(approveListItemBeans.get(position).getApproverName());
        approveTime.setText(approveListItemBeans.get(position).getApproveTime() );
        remark.setText(approveListItemBeans.get(position).getRemark());
        // getGrade and getStatus are compared with equals(-1), so they must return non-null
        // values; -1 in both marks the label row.
        if (approveListItemBeans.get(position).getGrade().equals(-1) &&
                approveListItemBeans.get(position).getStatus().equals(-1)) {
            grade.setText("节点等级");
            status.setText("审批状态");
        } else {
            // Appending "" turns the grade into its decimal text, so 3 becomes "3"; the status
            // number is turned into text by StatusUtil.repalceStatus.
            grade.setText(approveListItemBeans.get(position).getGrade() + "");
            status.setText(StatusUtil.repalceStatus(approveListItemBeans.get(position).getStatus()));
        }
        return convertView;
    }
}
