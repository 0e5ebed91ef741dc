/*
 * Shows a document inside a TbsReaderView, using the path, name and suffix extras, under a title
 * bar with a back button. The window is marked secure, and a semi-transparent text watermark from
 * the WaterMarkContent extra is drawn over the reader. When the storeDecryptFile extra is true, a
 * share button opens a bottom-sheet grid of targets built by ShareFileAdapter. Leaving by the back
 * button stops the reader and finishes with RESULT_CANCELED.
 */
package com.jalvono.androiddgs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.log.MyLog;
import com.jalvono.androiddgs.shareFile.ShareFileAdapter;
import com.jalvono.androiddgs.shareFile.AppBean;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.smtt.sdk.TbsReaderView;

import java.util.List;

public class TbsReaderActivity extends Activity implements TbsReaderView.ReaderCallback {
    TbsReaderView tbsReaderView;
    RelativeLayout tbsView;

    /**
     * Scratch directory on external storage, handed to the reader as tempPath.
     */
    String tbsReaderTempPath = Environment.getExternalStorageDirectory() + "/TbsReaderTemp";

    String filePath = "";
    String fileName = "";
    String fileSuffix = "";


    BottomSheetDialog shareDialog;
    RecyclerView recyclerView;
    List<AppBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is only logged; the activity stays open with whatever views
        // were already set up.
        try {
            super.onCreate(savedInstanceState);
            // FLAG_SECURE blocks screenshots and keeps the content out of non-secure displays and
            // recent-apps thumbnails.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            setContentView(R.layout.activity_tbs_reader);

            //接收传递过来的参数
            filePath = getIntent().getStringExtra("FilePath");
            fileName = getIntent().getStringExtra("FileName");
            fileSuffix = getIntent().getStringExtra("FileSuffix");


            // 通过bundle格式传递文件路径、文件缓存路径
            tbsReaderView = new TbsReaderView(this, this);
            tbsView = (RelativeLayout) findViewById(R.id.tbsView);
            tbsView.addView(tbsReaderView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            Bundle localBundle = new Bundle();
            localBundle.putString("filePath", filePath);
            localBundle.putString("tempPath", tbsReaderTempPath);
            // preOpen checks whether the reader can handle this suffix; if it returns false,
            // openFile is skipped.
            if (tbsReaderView.preOpen(fileSuffix, false)) {
                tbsReaderView.openFile(localBundle);
            }

            TextView mTitle = (TextView) findViewById(R.id.tbs_head_filename);
            mTitle.setText(fileName);

            ImageView myfile_back = (ImageView) findViewById(R.id.tbs_head_back);
            myfile_back.setVisibility(View.VISIBLE);
            myfile_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // The share button appears only when the caller sets storeDecryptFile to true.
            if (getIntent().getBooleanExtra("storeDecryptFile", false)) {
                initShareActivity(getIntent().getStringExtra("FileName"));
            }

            showWaterMark();
        } catch (Exception ex) {
            MyLog.e("TbsReaderActivity", "异常——" + ex.toString());
        }
    }

    /**
     * Reader callbacks are received, but no action is taken.
     */
    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
    }

    /**
     * 显示水印
     */
    protected void showWaterMark() {
        String WaterMarkContent = getIntent().getStringExtra("WaterMarkContent");

        // An empty string skips the watermark entirely.
        if (!WaterMarkContent.isEmpty()) {
            // setForeground draws the watermark drawable on top of the reader's content.
            tbsReaderView.setForeground(waterMark(WaterMarkContent));
        }
    }

    /**
     * 水印图：红色半透明文字，PreviewActivity也用它
     */
    static BitmapDrawable waterMark(String WaterMarkContent) {
        // Draws the text on a 500x400 transparent bitmap, along a horizontal line at y 200 from x
        // 20 to x 480. With Align.CENTER, the text is centred on the middle of that 460-pixel
        // path, at x 250.
        Bitmap bitmap = Bitmap.createBitmap(500, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        int textSize = 30;
        int color = Color.RED;
        // Alpha 60 out of 255 gives about 24% opacity. setAlpha must come after setColor, because
        // setColor resets alpha to the colour's own value of 255.
        int alpha = 60;
        boolean antiAlias = true;

        paint.setColor(color);//设置颜色
        paint.setAlpha(alpha);//设置透明度
        paint.setAntiAlias(antiAlias);//设置是否抗锯齿
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);

        Path path = new Path();
        path.moveTo(20, 200);
        path.lineTo(480, 200);

        canvas.drawTextOnPath(WaterMarkContent, path, 0, 0, paint);

        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        bitmapDrawable.setDither(true);

        return bitmapDrawable;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers setup having thrown before the reader was created.
        if (tbsReaderView != null) {
            tbsReaderView.onStop();
        }
    }

    @Override
    public void onBackPressed() {
        if (tbsReaderView != null) {
            tbsReaderView.onStop();
        }

        setResult();
        super.onBackPressed();
    }

    /**
     * This no-argument overload reports RESULT_CANCELED with an empty data intent and finishes the
     * activity; onBackPressed relies on it to set the result.
     */
    public void setResult() {
        Intent mIntent = new Intent();
        //设置返回数据
        this.setResult(RESULT_CANCELED, mIntent);
        finish();
    }

    private IWXAPI wxAPI;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 初始化shareActivity
     */
    public void initShareActivity(String fileName) {

        // Only reveals the share button and attaches its listener; the dialog and its grid are
        // rebuilt on every tap.
        TextView myfile_share = (TextView) findViewById(R.id.tbs_head_share);
        myfile_share.setVisibility(View.VISIBLE);
        myfile_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new bottom sheet with a three-column grid of share targets
                // for filePath.
                shareDialog = new BottomSheetDialog(TbsReaderActivity.this);
                View view = View.inflate(TbsReaderActivity.this, R.layout.bottom_dialog, null);
                shareDialog.setContentView(view);

                // Looking the view up on the dialog works because setContentView has just been
                // given the inflated layout.
                recyclerView = (RecyclerView) shareDialog.findViewById(R.id.recycler);
                recyclerView.setLayoutManager(new GridLayoutManager(TbsReaderActivity.this, 3));
                recyclerView.setHasFixedSize(true);

                ShareFileAdapter mShareFileAdapter = new ShareFileAdapter(TbsReaderActivity.this, filePath);
                recyclerView.setAdapter(mShareFileAdapter);

                shareDialog.show();
            }
        });
    }

}
