/*
 * ListView adapter for saved default-app entries, one swipeable row per entry. Each row shows a
 * file-type icon picked from the suffix, the app icon decoded from a Base64 string, and the suffix
 * text. Sliding one row open shrinks the row that was open before. Tapping the revealed delete
 * area removes that suffix's key from the "defaultAppInfo" preferences and removes the entry from
 * the list. getView stores the current row's holder in the shared viewHolder field, and
 * setresourse reads that field, so setresourse must run after getView has assigned it.
 */
package com.jalvono.androiddgs.listmain.fragment.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.listmain.bean.AppInfoBean;
import com.jalvono.androiddgs.listmain.util.CustomSwipeListView;
import com.jalvono.androiddgs.listmain.util.SwipeItemView;

import java.io.ByteArrayInputStream;
import java.util.List;

public class SettingsDefaultAppListViewAdapter extends BaseAdapter {
    /**
     * The caller's list, used directly; deletions remove entries from it.
     */
    private List<AppInfoBean> infos;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Holds the holder of the row currently being bound and is overwritten on every getView call.
     */
    private ViewHolder viewHolder;
    /**
     * The row most recently reported as slid open; it is shrunk when a different row slides.
     */
    private SwipeItemView mLastSlideViewWithStatusOn;
    private int layoutId;

    public SettingsDefaultAppListViewAdapter(Context context, int id, List<AppInfoBean> list) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        infos = list;
        layoutId = id;
    }

    @Override
    public int getCount() {
        // getCount, getItem and the delete handler all read the same list, so a removal shrinks
        // the count at the next notifyDataSetChanged.
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an entry is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast holds because getView only ever returns SwipeItemView instances for recycling.
        SwipeItemView slideView = (SwipeItemView) convertView;
        if (slideView == null) {
            // The inflated layout becomes the content of a new swipe container, and the holder
            // looks up its views through that container.
            View itemView = inflater.inflate(layoutId, null);
            slideView = new SwipeItemView(mContext);
            slideView.setContentView(itemView);
            viewHolder = new ViewHolder(slideView);
            // Adds 20 px of vertical padding inside the item's root view.
            slideView.findViewById(R.id.file_default_app_array_item_id).setPadding(0, 20, 0, 20);
            slideView.setOnSlideListener(new SwipeItemView.OnSlideListener() {
                @Override
                public void onSlide(View view, int status) {
                    // Only a different row is closed, so sliding the already-open row does not
                    // shrink it.
                    if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
                        mLastSlideViewWithStatusOn.shrink();
                    }

                    // 2: the item has been slid open
                    if (status == SwipeItemView.SLIDE_STATUS_ON) {
                        mLastSlideViewWithStatusOn = (SwipeItemView) view;
                    }
                }
            });
            // The tag is how recycled views get their holder back in the else branch.
            slideView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // On every bind, any row the list marks as focused is closed, so recycled rows never
        // appear slid open.
        if (CustomSwipeListView.mFocusedItemView != null) {
            CustomSwipeListView.mFocusedItemView.shrink();
        }

        setresourse(infos.get(position).getFileSuffix());
        Drawable drawable = loadDrawable(infos.get(position).getAppIcon());

        viewHolder.rightIcon.setImageDrawable(drawable);
        viewHolder.fileType.setText(infos.get(position).getFileSuffix());

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("defaultAppInfo", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        // The listener is replaced on each bind and captures this call's position, so it deletes
        // the entry the row currently shows; for suffix pdf the removed key is
        // "pdf_defaultAppInfo".
        viewHolder.deleteHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.remove(infos.get(position).getFileSuffix() + "_defaultAppInfo");
                // The entry is removed from the list before commit, and notifyDataSetChanged then
                // rebinds the remaining rows at their new positions.
                infos.remove(position);
                editor.commit();
                notifyDataSetChanged();
            }
        });

        return slideView;
    }

    /**
     * Base64-decodes the icon string and decodes the bytes as an image; Drawable.createFromStream
     * returns null for data it cannot decode, which leaves the icon view empty.
     */
    private Drawable loadDrawable(String base64Icon) {
        ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(base64Icon.getBytes(), Base64.DEFAULT));
        return Drawable.createFromStream(bais, "");
    }

    /**
     * Matches are exact and case-sensitive, so "PDF" falls through to the none icon.
     */
    private void setresourse(String fileEnds) {
        if (fileEnds.equals("txt")) {
            viewHolder.leftIcon.setBackgroundResource(R.mipmap.txt);
        } else if (fileEnds.equals("doc") || fileEnds.equals("docx")) {
            viewHolder.leftIcon.setBackgroundResource(R.mipmap.doc);
        } else if (fileEnds.equals("xls") || fileEnds.equals("xlsx")) {
            viewHolder.leftIcon.setBackgroundResource(R.mipmap.xls);
        } else if (fileEnds.equals("jpg") || fileEnds.equals("png") || fileEnds.equals("gif") || fileEnds.equals("jpeg")) {
            viewHolder.leftIcon.setBackgroundResource(R.mipmap.photos);
        } else if (fileEnds.equals("pdf") || fileEnds.equals("pdfx")) {
            viewHolder.leftIcon.setBackgroundResource(R.mipmap.pdf);
        } else if (fileEnds.equals("ppt") || fileEnds.equals("pptx")) {
            viewHolder.leftIcon.setBackgroundResource(R.mipmap.ppt);
        } else if (fileEnds.equals("xml")) {
            viewHolder.leftIcon.setBackgroundResource(R.mipmap.xml);
        } else if (fileEnds.equals("dll")) {
            viewHolder.leftIcon.setBackgroundResource(R.mipmap.dll);
        } else if (fileEnds.equals("exe")) {
            viewHolder.leftIcon.setBackgroundResource(R.mipmap.exe);
        } else {
            viewHolder.leftIcon.setBackgroundResource(R.mipmap.none);
        }
    }

    public static class ViewHolder {
        ImageView leftIcon;
        ImageView rightIcon;
        TextView fileType;
        public ViewGroup deleteHolder;

        public ViewHolder(View view) {
            leftIcon = (ImageView) view.findViewById(R.id.leftIcon);
            rightIcon = (ImageView) view.findViewById(R.id.rightIcon);
            fileType = (TextView) view.findViewById(R.id.fileType);

            // The container with id holder is the delete area that the click listener is attached
            // to.
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
        }
    }
}
