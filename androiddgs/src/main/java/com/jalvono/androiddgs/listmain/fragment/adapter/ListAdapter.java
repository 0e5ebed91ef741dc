/*
 * Lists files as rows with a name, a human-readable size and an icon picked from the extension.
 * convert runs the entry animation, computes the size with getsize and then chooses the icon
 * through setresourse. Each position animates at most once per data load. The first animation to
 * finish locks animations until replaceItems or setNewData resets that state. setresourse casts
 * the adapter context to Activity, so the adapter must be used where that context is an Activity.
 */
package com.jalvono.androiddgs.listmain.fragment.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.log.MyLog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends BaseQuickAdapter<File,ListAdapter.ViewHolder> {
    /**
     * Adapter-owned list filled by replaceItems and handed to replaceData.
     */
    private List<File> lists = new ArrayList<>();
    private int lastAnimatedPosition = -1;
    private boolean animationsLocked = false;
    private boolean delayEnterAnimation = true;

    public ListAdapter() {
        super(R.layout.common_fragment_item_list);
    }

    /**
     * Returns the size text, or an empty string when the file does not exist or opening it fails.
     * Units step at powers of ten but divide by powers of 1024, with two decimals: 512 bytes gives
     * "512.00B", 2048 gives "2.00KB", 5,000,000 gives "4.77MB" and 3,000,000,000 gives "2.79GB".
     */
    public String getsize(File files){
        String FileSize = "";
        // A new File is built from the path text of the argument.
        File f = new File(files.toString());
        if (f.exists()) {
            try {
                // If the file exists but cannot be opened for reading, this throws
                // FileNotFoundException and the size text stays empty.
                FileInputStream fis = new FileInputStream(f);
                long size;
                try {
                    // The stream is closed in finally. length() gives sizes past the int range too.
                    size = f.length();
                } finally {
                    fis.close();
                }
                DecimalFormat df = new DecimalFormat("0.00");
                // Thresholds are checked from smallest to largest, so the first branch that
                // matches picks the unit.
                if(size < 1000){
                    FileSize = df.format((double) size) + "B";
                }
                else if(size < 1000000){
                    FileSize = df.format((double) size/1024) + "KB";
                }
                else if(size < 1000000000){
                    FileSize = df.format((double) size/1048576) + "MB";
                }
                else{
                    FileSize = df.format((double) size/1073741824) + "GB";
                }
            } catch (FileNotFoundException e) {
                MyLog.e("ListAdapter","找不到文件——"+e.toString());
                e.printStackTrace();
            } catch (IOException e) {
                MyLog.e("ListAdapter","IO异常——"+e.toString());
                e.printStackTrace();
            }
        }
        return  FileSize;
    }

    @Override
    protected void convert(ViewHolder helper, File item) {
        runEnterAnimation(helper.itemView, helper.getLayoutPosition());
        helper.sizetext.setText(getsize(item));
        helper.tvTitle.setText(item.getName());
        // The extension is taken from the full path text after the last dot and lower-cased, so
        // "/sdcard/Plan.PDF" gives "pdf"; a path with no dot at all is used whole and gets the
        // none icon.
        String filename = item.toString();
        String fileEnds = filename.
                substring(filename.lastIndexOf(".")+1,
                        filename.length()).toLowerCase();
        setresourse(helper,fileEnds);
    }

    /**
     * Matches exact lower-case extensions to mipmap image resources; any extension not listed gets
     * the none icon.
     */
    private void setresourse(ViewHolder viewHolder,String fileEnds){
        // mContext comes from the base adapter and is cast to Activity; any other context type
        // throws ClassCastException here.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        if(fileEnds.equals("txt"))
        {
            viewHolder.tvIcon.setImageResource((R.mipmap.txt));
        }
        else if(fileEnds.equals("doc")||fileEnds.equals("docx"))
        {
            viewHolder.tvIcon.setImageResource((R.mipmap.doc));
        }
        else if(fileEnds.equals("xls")||fileEnds.equals("xlsx"))
        {
            viewHolder.tvIcon.setImageResource((R.mipmap.xls));
        }
        else if(fileEnds.equals("jpg")||fileEnds.equals("png")||fileEnds.equals("gif")||fileEnds.equals("jpeg"))
        {
            viewHolder.tvIcon.setImageResource((R.mipmap.photos));
        }
        else if(fileEnds.equals("pdf")||fileEnds.equals("pdfx"))
        {
            viewHolder.tvIcon.setImageResource((R.mipmap.pdf));
        }
        else if(fileEnds.equals("ppt")||fileEnds.equals("pptx"))
        {
            viewHolder.tvIcon.setImageResource((R.mipmap.ppt));
        }
        else if(fileEnds.equals("xml"))
        {
            viewHolder.tvIcon.setImageResource((R.mipmap.xml));
        }
        else
        {
            viewHolder.tvIcon.setImageResource((R.mipmap.none));
        }
    }
    // 获取数据后填充
    public void replaceItems(List<File> list, boolean animationsLocked) {
        // Sets the animation state before replaceData, so rows bound for the new data see the new
        // lock setting and count again from position 0.
        this.animationsLocked = animationsLocked;
        lastAnimatedPosition = -1;
        // lists is initialized at declaration and so is never null; an empty list is left as it
        // is.
        if (lists != null && lists.size()>0)
            lists.clear();
        lists.addAll(list);
        replaceData(lists);
    }

    // 设置更改
    public void setNewData(List<File> data, boolean animationsLocked) {
        // Same reset as replaceItems, but the given list goes straight to the base adapter instead
        // of being copied into lists.
        this.animationsLocked = animationsLocked;
        lastAnimatedPosition = -1;
        super.setNewData(data);
    }

    // 设置动画
    private void runEnterAnimation(View view, int position) {
        // Once locked, rows appear without any animation.
        if (animationsLocked) return;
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
                            // Locks animations once the first animation finishes; rows already
                            // animating keep running, and only rows bound after this point skip
                            // the animation.
                            ListAdapter.this.animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    /**
     * Caches the title, icon and size views of one row, looked up from the row layout.
     */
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
}
