/*
 * Builds each row view for a TreeNode in the tree list. createNodeView inflates layout_icon_node,
 * fills in the item's text and picks an icon: a folder for inner nodes, or an image chosen from
 * the name's extension for leaves. The tree calls toggle when a node expands or collapses, and
 * toggle swaps the arrow glyph on the PrintView stored by createNodeView, so createNodeView must
 * run first for that holder.
 */
package com.jalvono.androiddgs.listmain.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.github.johnkil.print.PrintView;
import com.unnamed.b.atv.model.TreeNode;

/**
 * 自定义列表单元中的展示项的类
 */

public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {

    /**
     * Both views come from the last createNodeView call, and toggle reuses arrowView.
     */
    private TextView tvValue;
    private PrintView arrowView;

    public IconTreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.layout_icon_node, null, false);
        tvValue = (TextView) view.findViewById(R.id.node_value);
        tvValue.setText(value.text);
        arrowView = (PrintView) view.findViewById(R.id.arrow_icon);

        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        // Leaves hide the arrow with INVISIBLE rather than GONE, so the arrow still takes up its
        // space in the row layout.
        if (value.isLeaf) {
            arrowView.setVisibility(View.INVISIBLE);
            String valueType = value.text;
            // The extension is the text after the last dot, lowercased, so "Report.PDF" gives
            // "pdf". A name with no dot makes lastIndexOf return -1, so the whole name is used:
            // "README" gives "readme", which then gets the none icon.
            String endType = valueType.substring(valueType.lastIndexOf(".") + 1, valueType.length()).toLowerCase();
            setresourse(imageView, endType);

        } else {
            imageView.setImageResource(R.mipmap.folder);
        }
        return view;
    }

    /**
     * Maps a lowercased extension to an icon. Anything not listed, including the empty extension
     * left by a trailing dot, gets the none image.
     */
    private void setresourse(ImageView imageView, String endType) {
        if (endType.equals("txt")) {
            imageView.setImageResource(R.mipmap.txt);
        } else if (endType.equals("doc") || endType.equals("docx")) {
            imageView.setImageResource(R.mipmap.doc);
        } else if (endType.equals("xls") || endType.equals("xlsx")) {
            imageView.setImageResource(R.mipmap.xls);
        } else if (endType.equals("jpg") || endType.equals("png") || endType.equals("gif") || endType.equals("jpeg")) {
            imageView.setImageResource(R.mipmap.photos);
        } else if (endType.equals("pdf") || endType.equals("pdfx")) {
            imageView.setImageResource(R.mipmap.pdf);
        } else if (endType.equals("ppt") || endType.equals("pptx")) {
            imageView.setImageResource(R.mipmap.ppt);
        } else if (endType.equals("xml")) {
            imageView.setImageResource(R.mipmap.xml);
        } else if (endType.equals("dll")) {
            imageView.setImageResource(R.mipmap.dll);
        } else if (endType.equals("exe")) {
            imageView.setImageResource(R.mipmap.exe);
        } else {
            imageView.setImageResource(R.mipmap.none);
        }
    }

    @Override
    public void toggle(boolean active) {
        // Shows the down arrow when the node is expanded and the right arrow when it is collapsed.
        arrowView.setIconText(context.getResources().getString(active ? R.string.ic_keyboard_arrow_down : R.string.ic_keyboard_arrow_right));
    }

    /**
     * Holds the plain data carried by each tree node. The constructor does not set hashcode, so it
     * stays null until assigned.
     */
    public static class IconTreeItem {
        public String id;
        public boolean isLeaf;
        public String text;
        public String parentId;
        public String hashcode;

        public IconTreeItem(boolean isleaf, String text, String id, String parentId) {
            this.isLeaf = isleaf;
            this.text = text;
            this.id = id;
            this.parentId = parentId;
        }
    }
}
