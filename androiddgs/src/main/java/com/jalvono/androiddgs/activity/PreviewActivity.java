/*
 * Takes one of two paths, chosen by the storeDecryptFile extra. One downloads the file into
 * DOWNLOADFILEPATH under its display name, hands the local copy to TbsReaderActivity, and finishes
 * when the reader returns any result; the other loads the preview page into a WebView and lays the
 * watermark over it as the container's foreground. A failed download shows an error and closes the
 * screen, and onDestroy cancels a download still running.
 */
package com.jalvono.androiddgs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvono.androiddgs.DGSApplication;
import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.listmain.util.FileUtils;
import com.jalvono.androiddgs.log.MyLog;
import com.jalvono.androiddgs.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import cz.msebera.android.httpclient.Header;

/**
 * 在线预览：WebView 打开预览服务器的页面（"PreviewPath"），上面绘制水印；
 * 允许保存解密文件时（"storeDecryptFile"）则从"downloadUrl"下载解密后的文件，交给 TbsReaderActivity 打开
 */
public class PreviewActivity extends AppCompatActivity {
    private AsyncHttpClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview);

        final String fileName = getIntent().getStringExtra("FileName");
        final String waterMarkContent = getIntent().getStringExtra("WaterMarkContent");
        TextView title = (TextView) findViewById(R.id.preview_head_filename);
        title.setText(fileName);
        findViewById(R.id.preview_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (getIntent().getBooleanExtra("storeDecryptFile", false)) {
            // The bar is only shown on the download path; it is not hidden again because the
            // screen leaves on success or failure.
            findViewById(R.id.preview_progress_bar).setVisibility(View.VISIBLE);
            File folder = new File(Constant.DOWNLOADFILEPATH);
            // mkdirs returns false when the folder already exists; the result is not checked.
            folder.mkdirs();
            client = new AsyncHttpClient();
            client.setURLEncodingEnabled(false);// FileUtils gives downloadUrl already encoded
            // The download is written to DOWNLOADFILEPATH plus fileName, the name shown in the
            // title.
            client.get(this, getIntent().getStringExtra("downloadUrl"), new FileAsyncHttpResponseHandler(new File(folder, fileName)) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    Intent intent = new Intent(PreviewActivity.this, TbsReaderActivity.class);
                    intent.putExtra("FilePath", file.getAbsolutePath());
                    intent.putExtra("FileName", fileName);
                    intent.putExtra("FileSuffix", FileUtils.getFileSuffix(fileName));
                    intent.putExtra("WaterMarkContent", waterMarkContent);
                    intent.putExtra("storeDecryptFile", true);
                    // This screen closes when the reader returns, so its caller gets the result then.
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    MyLog.e("PreviewActivity", "下载解密文件失败——" + statusCode + " " + throwable);
                    // The toast shows before finish closes the screen, so the user sees why it
                    // went away.
                    ToastUtil.getInstance().MakeText(PreviewActivity.this, R.string.preview_error_1, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                    finish();
                }
            });
        } else {
            WebView webView = (WebView) findViewById(R.id.preview_webview);
            // A plain WebViewClient keeps pages the preview navigates to inside this WebView
            // instead of opening a browser.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(getIntent().getStringExtra("PreviewPath"));
            // No watermark is drawn for a null or empty text; TbsReaderActivity.waterMark builds
            // the drawable used here.
            if (!TextUtils.isEmpty(waterMarkContent)) {
                ((FrameLayout) findViewById(R.id.preview_container)).setForeground(TbsReaderActivity.waterMark(waterMarkContent));
            }
        }

        DGSApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes whenever the reader comes back, whatever the request or result code.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (client != null) {
            // Stops a download still running for this context, the same one passed to client.get;
            // on the WebView path client stays null.
            client.cancelRequests(this, true);
        }
        DGSApplication.getInstance().removeActivity(this);
    }
}
