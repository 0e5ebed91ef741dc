/*
 * Binds a list of document entries to rows that show each entry's text as the title and an icon
 * chosen from the file extension in that text. getView inflates or reuses a row and stores that
 * row's icon view in the shared tvIcon field. It then calls setresourse, which reads the field, so
 * the field has to be set before the call. Extensions that match none of the known cases get a
 * fallback icon.
 */
package com.jalvono.androiddgs.listmain.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.listmain.bean.ApplyDocumentBean;

import java.util.List;

public class ApplyDocumentDetailViewAdapter extends BaseAdapter {
    private Context context;
    private List<ApplyDocumentBean> applyDocumentBeans;
    private LayoutInflater inflater;
    /**
     * Icon view of the row currently being bound; overwritten on every getView call and read only
     * by setresourse.
     */
    private ImageView tvIcon;

    /**
     * 构造函数
     * @param context 上下文
     * @param applyDocumentBeans 数据源
     */
    public ApplyDocumentDetailViewAdapter(Context context, List<ApplyDocumentBean> applyDocumentBeans) {
        this.context = context;
        this.applyDocumentBeans = applyDocumentBeans;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 构造函数
     */
    public ApplyDocumentDetailViewAdapter() {
        super();
    }

    @Override
    public int getCount() {
        return applyDocumentBeans.size();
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
        View v = convertView;
        if(convertView==null){
            // A row is inflated only when there is no recycled view; a recycled row keeps its
            // views, and each value written below overwrites the old one.
            v =  LayoutInflater.from(context).inflate(R.layout.common_fragment_item_list,null);
        }
        tvIcon  = (ImageView) v.findViewById(R.id.textIcon);
        TextView tvTitle = (TextView) v.findViewById(R.id.textName);
        String filename = applyDocumentBeans.get(position).getText();
        // The extension is the text after the last dot, lower-cased, so "Report.DOCX" gives
        // "docx"; with no dot, lastIndexOf returns -1, so the whole name is used and no icon case
        // matches.
        String fileEnds = filename.
                substring(filename.toString().lastIndexOf(".")+1,
                        filename.toString().length()).toLowerCase();
        setresourse(fileEnds);
        tvTitle.setText(filename);
        tvTitle.setTextSize(18F);
        return v;
    }

    /**
     * Maps the extension to a mipmap background on tvIcon by exact lower-case comparison, so each
     * spelling such as "jpg" and "jpeg" is listed separately; anything not listed gets the none
     * icon.
     */
    private void setresourse(String fileEnds) {
        if(fileEnds.equals("txt"))
        {
            tvIcon.setBackgroundResource((R.mipmap.txt));	}
        else if(fileEnds.equals("doc")||fileEnds.equals("docx"))
        {
            tvIcon.setBackgroundResource((R.mipmap.doc));
        }
        else if(fileEnds.equals("xls")||fileEnds.equals("xlsx"))
        {
            tvIcon.setBackgroundResource((R.mipmap.xls));
        }
        else if(fileEnds.equals("jpg")||fileEnds.equals("png")||fileEnds.equals("gif")||fileEnds.equals("jpeg"))
        {
            tvIcon.setBackgroundResource((R.mipmap.photos));
        }
        else if(fileEnds.equals("pdf")||fileEnds.equals("pdfx"))
        {
            tvIcon.setBackgroundResource((R.mipmap.pdf));
        }
        else if(fileEnds.equals("ppt")||fileEnds.equals("pptx"))
        {
            tvIcon.setBackgroundResource((R.mipmap.ppt));
        }
        else if(fileEnds.equals("xml"))
        {
            tvIcon.setBackgroundResource((R.mipmap.xml));
        }
        else if(fileEnds.equals("dll"))
        {
            tvIcon.setBackgroundResource((R.mipmap.dll));
        }
        else if(fileEnds.equals("exe"))
        {
            tvIcon.setBackgroundResource((R.mipmap.exe));
        }
        else
        {
            tvIcon.setBackgroundResource((R.mipmap.none));
        }
        // The 40 by 40 size is in pixels, and a new LinearLayout params object replaces the icon's
        // previous layout params on every bind.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(40,40 );
        tvIcon.setLayoutParams(iconParams);
    }
}
