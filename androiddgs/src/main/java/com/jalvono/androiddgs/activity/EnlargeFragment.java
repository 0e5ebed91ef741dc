/*
 * Shows one pre-rendered page image in a zoomable view. newInstance stores the page number under
 * the argument key url. onCreateView reads it back and decodes the PNG named by that number inside
 * Constant.PDFFILEPATH.
 */
package com.jalvono.androiddgs.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.log.MyLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class EnlargeFragment extends Fragment {

	public static EnlargeFragment newInstance(int page) {
		EnlargeFragment fragment = new EnlargeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("url", page);
		fragment.setArguments(bundle);
		return fragment;
	}

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         ZoomableImageView img = new ZoomableImageView(getActivity());
         int page = getArguments().getInt("url");
         Bitmap bitmap =null;
		 FileInputStream fis = null;
		 try {
			// The path is the directory constant plus the number, e.g. page 3 gives PDFFILEPATH
			// followed by 3.png.
			fis = new FileInputStream(Constant.PDFFILEPATH + page + ".png");
		} catch (FileNotFoundException e) {
			MyLog.e("EnlargeFragment", "文件找不到——" + e.toString());
			e.printStackTrace();
		}
		 bitmap = BitmapFactory.decodeStream(fis);
		 try {
			if (fis != null) fis.close();
		 } catch (IOException e) {
			e.printStackTrace();
		 }
         img.setImageBitmap(bitmap);
         // Tags the view with its page number as a string, which lets a container locate the
         // page's view with findViewWithTag.
         img.setTag(String.valueOf(page));
         return img;
         
     }
}
