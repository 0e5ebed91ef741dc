/*
 * Supplies list rows for a list of files, each showing the name, a size label and an icon chosen
 * from the extension. getView reuses recycled rows through the ViewHolder stored in each row's
 * tag, then calls getsize for the label and setresourse for the icon. setresourse works on the
 * shared viewHolder field, so it depends on getView having just pointed that field at the current
 * row.
 */
package com.jalvono.androiddgs.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.log.MyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 自定义的adapter，需要继承BaseAdapter
 */
public class MyAdapter extends BaseAdapter {
	/**
	 * Holds one row's child views. It is kept in the row's tag so that recycled rows skip
	 * findViewById.
	 */
	public  final  static  class  ViewHolder {
		TextView tvTitle;//内容
		ImageView tvIcon;
		TextView sizetext;


	}

	private List<File> arrays = null;
	private Context mContext;
	private int mScreentWidth;
	private boolean flag = false;



	private MyAdapter.ViewHolder viewHolder;
	public MyAdapter(Context context, List<File> array,int screenWidth) {
		mContext = context;
		arrays = array;
		mScreentWidth = screenWidth;
	}

	@Override
	public int getCount() {
			// The list passed to the constructor must not be null; each File becomes one row.
			return arrays.size();
	}


	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Returns "" when the file does not exist or cannot be opened. The thresholds are decimal
	 * while the divisors are binary. For example, 1500 bytes gives "1.46KB", 1000 bytes gives
	 * "0.98KB" and 2,000,000 bytes gives "1.91MB".
	 */
	public String getsize(File f){
		long size=0;

		String fileSizeString = "";
		File  file = new File(f.toString());
		Log.d("sqlite",file.toString());

		if(file.exists() )
		{
			try {
				FileInputStream fis = null;
				// The stream is only used to log available(), and the size comes from length().
				// Even so, a failure to open leaves the label empty.
				fis = new FileInputStream(file);
				size = file.length();
				Log.d("sqlite", "" + fis.available());
				DecimalFormat df = new DecimalFormat("0.00");
				if (size < 1000) {
					fileSizeString = df.format((double) size) +"B";
				} else if (size < 1000000) {
					fileSizeString = df.format((double) size / 1024) +"KB";
				} else if (size < 1000000000) {
					fileSizeString = df.format((double) size / 1048576) +"MB";
				} else {
					fileSizeString = df.format((double) size / 1073741824) +"GB";
				}
				fis.close();
			} catch (FileNotFoundException e) {
				MyLog.e("MyAdapter","找不到文件——"+e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				MyLog.e("MyAdapter","IO异常——"+e.toString());
				e.printStackTrace();
			}

		}

		return fileSizeString;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new MyAdapter.ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.common_fragment_item_list, null);

				viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.textName);
				viewHolder.tvIcon = (ImageView) convertView.findViewById(R.id.textIcon);
				viewHolder.sizetext = (TextView)convertView.findViewById(R.id.textsize);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(MyAdapter.ViewHolder)convertView.getTag();
			}

		viewHolder.tvTitle.setText(arrays.get(position).getName());
		String name = arrays.get(position).toString();

		// Takes the text after the last dot of the full path, in lower case. With no dot,
		// lastIndexOf gives -1, so the whole path is used. A path like "/a.b/c" yields "b/c". Both
		// cases get the generic icon.
		String END =name.substring(name.lastIndexOf(".")+1,name.length()).toLowerCase();
		String size=getsize(arrays.get(position));
		viewHolder.sizetext.setText(size);

		// Must come after viewHolder has been set above, because setresourse writes to that field
		// rather than taking the holder as an argument.
		setresourse(END);



		return convertView;
	}

	private  void  setresourse(String END)
	{
		//选择文件图标显示
		if(END.equals("txt")){
			viewHolder.tvIcon.setBackgroundResource(R.mipmap.txt);
		}else if(END.equals("doc") || END.equals("docx")){
			viewHolder.tvIcon.setBackgroundResource(R.mipmap.doc);
		}else if(END.equals("xls") || END.equals("xlsx")){
			viewHolder.tvIcon.setBackgroundResource(R.mipmap.xls);
		}else if(END.equals("jpg") || END.equals("png" )|| END.equals("gif") || END.equals("jpeg")){
			viewHolder.tvIcon.setBackgroundResource(R.mipmap.photos);
		}else if(END.equals("pdf") || END.equals("pdfx")){
			viewHolder.tvIcon.setBackgroundResource(R.mipmap.pdf);
		}else if(END.equals("ppt") || END.equals("pptx")){
			viewHolder.tvIcon.setBackgroundResource(R.mipmap.ppt);
		}else if(END.equals("xml")){
			viewHolder.tvIcon.setBackgroundResource(R.mipmap.xml);
		}else {
			// Any extension not listed above gets the generic icon.
			viewHolder.tvIcon.setBackgroundResource(R.mipmap.none);
		}
	}
}
