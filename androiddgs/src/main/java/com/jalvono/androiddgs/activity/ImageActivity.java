/*
 * Full-screen activity that decodes an image file, named by the path extra, and shows it in a
 * DragImageView. It stays registered with the application's activity list from onCreate until
 * onDestroy.
 */
package com.jalvono.androiddgs.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.jalvono.androiddgs.DGSApplication;
import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.log.MyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取路径
        Intent intent = getIntent();
        // Must run before setContentView, because requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image);
        WindowManager windowmanger = getWindowManager();
        Display display = windowmanger.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float width = metrics.widthPixels;
        float height = metrics.heightPixels;
        // 绑定ID
        DragImageView image = (DragImageView) findViewById(R.id.imageinfo);
        // get accepts an extra of any type, and toString turns it into the path string.
        String path = intent.getExtras().get("path").toString();
        File file = new File(path);
        try {
            InputStream in = new FileInputStream(file);
            // decodeStream reads the whole stream into a full-size bitmap. It returns null for
            // data it cannot decode, which leaves the view without an image.
            Bitmap bit = BitmapFactory.decodeStream(in);
            in.close();
            image.setImageBitmap(bit);
        } catch (IOException e) {
            e.printStackTrace();
            MyLog.e("ImageActivity", "找不到文件——" + e.toString());
        }

        DGSApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DGSApplication.getInstance().removeActivity(this);
    }
}
