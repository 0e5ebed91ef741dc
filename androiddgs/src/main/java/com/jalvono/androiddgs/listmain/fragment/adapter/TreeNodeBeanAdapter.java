/*
 * Binds tree nodes as file or folder rows with the same entry animation as the other list
 * adapters. A node with a non-empty hash code is shown as a file, with a formatted size and an
 * icon picked from its lowercased extension. Any other node is shown as a folder with a ">"
 * marker, and its icon depends on whether a metadata id is present. replaceItems copies the nodes
 * into the adapter's own list, while the two-argument setNewData passes the caller's list to the
 * base adapter; both reset the animation state first.
 */
package com.jalvono.androiddgs.listmain.fragment.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.listmain.bean.TreeNodeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TreeNodeBeanAdapter extends BaseQuickAdapter<TreeNodeBean, TreeNodeBeanAdapter.ViewHolder> {

    // Animate
    private int lastAnimatedPosition = -1;
    private boolean animationsLocked = false;
    private boolean delayEnterAnimation = true;
    /**
     * Adapter-owned copy filled by replaceItems, so later changes to the caller's list are not
     * seen here.
     */
    private List<TreeNodeBean> lists = new ArrayList<>();

    public TreeNodeBeanAdapter() {
        super(R.layout.common_fragment_item_list);
    }


    @Override
    protected void convert(ViewHolder helper, TreeNodeBean item) {
        runEnterAnimation(helper.itemView, helper.getLayoutPosition());
        helper.tvTitle.setText(item.getText());
        // A non-empty hash code is the only test that separates file rows from folder rows.
        if (item.getHashCode() != null && !item.getHashCode().equals("")) {
            DecimalFormat df = new DecimalFormat("0.00");
            helper.sizetext.setTextColor(Color.parseColor("#999999"));
            long l = item.getSize();
            // Thresholds step by 1000 but the divisors are powers of 1024, always with two
            // decimals: 999 shows "999.00B", 1500 shows "1.46KB", 2000000 shows "1.91MB".
            if (l < 1000l) {
                helper.sizetext.setText(df.format((double) l) + "B");
            } else if (l < 1000000l) {
                helper.sizetext.setText(df.format((double) l / 1024.0) + "KB");
            } else if (l < 1000000000) {
                helper.sizetext.setText(df.format((double) l / 1048576.0) + "MB");
            } else {
                helper.sizetext.setText(df.format(l / 1073741824.0) + "GB");
            }

            String filename = item.getText();
            // Takes the text after the last dot and lowercases it; "Report.PDF" gives "pdf", and a
            // name with no dot yields the whole name.
            String fileEnds = filename
                    .substring(filename.lastIndexOf(".") + 1, filename.length())
                    .toLowerCase();
            setresourse(helper, fileEnds);
        } else {
            // Folders carrying a metadata id get their own folder icon.
            if (item.getMetaDataId() != null) {
                helper.tvIcon.setImageResource(R.mipmap.folder_record);
            } else {
                helper.tvIcon.setImageResource(R.mipmap.folder);
            }
            // Folder rows reuse the size view for a ">" marker and set its color, which the file
            // branch resets to grey on the next bind.
            helper.sizetext.setText(">");
            helper.sizetext.setTextColor(Color.rgb(159, 163, 191));
        }
    }

    public static class ViewHolder extends BaseViewHolder {
        TextView tvTitle;
        ImageView tvIcon;
        TextView sizetext;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.textName);
            tvIcon = (ImageView) view.findViewById(R.id.textIcon);
            sizetext = (TextView) view.findViewById(R.id.textsize);
        }
    }

    /**
     * The cast requires the adapter's context to be an Activity.
     */
    private void setresourse(ViewHolder viewHolder, String fileEnds) {
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = (Activity) mContext;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Unlike the settings adapter, dll and exe have no icon of their own here and fall through
        // to none.
        if (fileEnds.equals("txt")) {
            viewHolder.tvIcon.setImageResource(R.mipmap.txt);
        } else if (fileEnds.equals("doc") || fileEnds.equals("docx")) {
            viewHolder.tvIcon.setImageResource(R.mipmap.doc);
        } else if (fileEnds.equals("xls") || fileEnds.equals("xlsx")) {
            viewHolder.tvIcon.setImageResource(R.mipmap.xls);
        } else if (fileEnds.equals("jpg") || fileEnds.equals("png") || fileEnds.equals("gif") || fileEnds.equals("jpeg")) {
            viewHolder.tvIcon.setImageResource(R.mipmap.photos);
        } else if (fileEnds.equals("pdf") || fileEnds.equals("pdfx")) {
            viewHolder.tvIcon.setImageResource(R.mipmap.pdf);
        } else if (fileEnds.equals("ppt") || fileEnds.equals("pptx")) {
            viewHolder.tvIcon.setImageResource(R.mipmap.ppt);
        } else if (fileEnds.equals("xml")) {
            viewHolder.tvIcon.setImageResource(R.mipmap.xml);
        } else {
            viewHolder.tvIcon.setImageResource(R.mipmap.none);
        }

    }

    /**
     * 设置动画后的list
     */
    public void replaceItems(List<TreeNodeBean> list, boolean animationsLocked) {
        // For example, replacing 10 nodes with 3 empties the copy, refills it with the 3 new
        // nodes, and lets positions 0 to 2 animate again.
        this.animationsLocked = animationsLocked;
        lastAnimatedPosition = -1;
        if (lists != null && lists.size() > 0) {
            lists.clear();
        }
        lists.addAll(list);
        replaceData(lists);
    }

    /**
     * 设置动画后的list
     */
    public void setNewData(List<TreeNodeBean> list, boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
        lastAnimatedPosition = -1;
        setNewData(list);
    }

    /**
     * 默认动画
     */
    private void runEnterAnimation(View view, int position) {
        // Each position animates at most once per reset, and the first animation to finish sets
        // animationsLocked, which stops all later entry animations.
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
                            animationsLocked = true;
                        }
                    }).start();
        }
    }

}
