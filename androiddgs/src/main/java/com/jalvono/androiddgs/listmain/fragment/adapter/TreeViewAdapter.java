/*
 * Binds a list of tree elements (folders and files) to rows that show an icon and a caption, and
 * expands or collapses a row when it is tapped. For a folder row that is not expanded, a tap
 * builds an HttpSafeOuterLogic from the stored handler, URL and record id and asks it for that
 * element's document detail. Files get an icon chosen from the extension of their caption.
 */
package com.jalvono.androiddgs.listmain.fragment.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.listmain.bean.TreeElement;
import com.jalvono.androiddgs.logic.HttpSafeOuterLogic;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TreeViewAdapter extends BaseMultiItemQuickAdapter<TreeElement, TreeViewAdapter.ViewHolder> {
    /**
     * The handler, URL and record id are never read here except to pass to HttpSafeOuterLogic when
     * a folder is tapped.
     */
    private Handler mHandler;
    private String mUrl;
    private String mFdRecordId;
    public TreeViewAdapter(List<TreeElement> data, Handler handler, String url, String fdRecordId) {
        super(data);
        mHandler=handler;
        mUrl=url;
        mFdRecordId=fdRecordId;
        // Type 0 is the only view type that convert handles, so every row uses the atom_tree
        // layout.
        addItemType(0, R.layout.atom_tree);
    }

    public static class ViewHolder extends BaseViewHolder {
        TextView title;
        ImageView head;
        LinearLayout space;
        ImageView end;


        /**
         * The four child views are looked up once per holder, so convert can use them without
         * searching the view again.
         */
        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.atom_tree_title);
            head = (ImageView) view.findViewById(R.id.atom_tree_head);
            space = (LinearLayout) view.findViewById(R.id.atom_tree_space);
            end = (ImageView) view.findViewById(R.id.atom_tree_end);
        }
    }


    /**
     * Compares the lowercase extension exactly, so a value such as "pdfx" maps to the pdf icon,
     * and any unlisted extension, including a whole caption that has no dot, falls back to the
     * none icon.
     */
    private void setresourse(TreeViewAdapter.ViewHolder holder, String fileEnds) {
        if (fileEnds.equals("txt")) {
            holder.head.setImageResource(R.mipmap.txt);
        } else if (fileEnds.equals("doc") || fileEnds.equals("docx")) {
            holder.head.setImageResource(R.mipmap.doc);
        } else if (fileEnds.equals("xls") || fileEnds.equals("xlsx")) {
            holder.head.setImageResource(R.mipmap.xls);
        } else if (fileEnds.equals("jpg") || fileEnds.equals("png") || fileEnds.equals("gif") || fileEnds.equals("jpeg")) {
            holder.head.setImageResource(R.mipmap.photos);
        } else if (fileEnds.equals("pdf") || fileEnds.equals("pdfx")) {
            holder.head.setImageResource(R.mipmap.pdf);
        } else if (fileEnds.equals("ppt") || fileEnds.equals("pptx")) {
            holder.head.setImageResource(R.mipmap.ppt);
        } else if (fileEnds.equals("xml")) {
            holder.head.setImageResource(R.mipmap.xml);
        } else if (fileEnds.equals("dll")) {
            holder.head.setImageResource(R.mipmap.dll);
        } else if (fileEnds.equals("exe")) {
            holder.head.setImageResource(R.mipmap.exe);
        } else {
            holder.head.setImageResource(R.mipmap.none);
        }
    }
    @Override
    protected void convert(ViewHolder helper, TreeElement item) {
        switch (helper.getItemViewType()) {
            case 0:
                // The listener is set again on every bind and captures the current item.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the tap happens, not at bind time, because
                        // expanding or collapsing rows above this one shifts it.
                        int pos = helper.getAdapterPosition();
                        if (item.isExpanded()) {
                            collapse(pos);
                        } else {
                            // Folders request their contents from the server
                            if(item.isHasChild()){
                                HttpSafeOuterLogic httpSafeOuterLogic =new HttpSafeOuterLogic(mHandler,mContext);
                               httpSafeOuterLogic.getApplyDocumentDetail(mUrl, mFdRecordId,item.getId());
                            }
                            // When the child list is null or empty, the tap only sends the request
                            // and the row stays collapsed.
                            if (item.getChildList()!=null&&item.getChildList().size() > 0) {
                            addItemType(0, R.layout.atom_tree);
                            expand(pos);
                            // Marking the item expanded makes the next tap take the collapse
                            // branch.
                            item.setExpanded(true);
                            }
                        }
                    }
                });
                if (item.isHasChild()) {
                    helper.head.setImageResource(R.mipmap.folder);
                } else {
                    String text = item.getCaption();
                    // Takes the text after the last dot, so "Report.DOCX" gives "docx"; with no
                    // dot lastIndexOf returns -1, so "readme" yields the whole caption.
                    String fileEnds = text.toString().substring(text.toString().lastIndexOf(".") + 1, text.toString().length()).toLowerCase();

                    setresourse(helper, fileEnds);
                }
                // The caption and its 15sp size are set on every bind because the row views are
                // reused.
                helper.title.setText(item.getCaption());
                helper.title.setTextSize(15);
                break;
        }
    }
}
