/*
 * Shows a text file whose whole content is read into memory and decoded as UTF-8 when its bytes
 * are valid UTF-8 and as GBK otherwise. A read error leaves the text view empty and shows an error
 * toast.
 */
package com.jalvono.androiddgs.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalvono.androiddgs.DGSApplication;
import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.log.MyLog;
import com.jalvono.androiddgs.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

/**
 * 显示txt文件的文本内容，"path" 为文件（File）
 */
public class TextActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_text);

        // The extra is read as an Object and turned into a path with toString, which works whether
        // it was put as a File or as a String.
        File file = new File(getIntent().getExtras().get("path").toString());
        TextView title = (TextView) findViewById(R.id.text_head_filename);
        title.setText(file.getName());
        findViewById(R.id.text_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView content = (TextView) findViewById(R.id.text_content);
        try {
            content.setText(readText(file));
        } catch (IOException e) {
            MyLog.e("TextActivity", "读取文件失败——" + e.toString());
            ToastUtil.getInstance().MakeText(this, R.string.preview_error_1, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
        }

        DGSApplication.getInstance().addActivity(this);
    }

    /**
     * Reads the file as UTF-8, or as GBK when it is not valid UTF-8.
     */
    private String readText(File file) throws IOException {
        // Reads in 4096-byte chunks until read returns -1; an empty file gives an empty string.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            // Closed in finally so the file handle is released even when a read throws.
            in.close();
        }
        byte[] bytes = out.toByteArray();
        try {
            // A fresh decoder reports malformed input instead of replacing it, which is what
            // throws CharacterCodingException and selects GBK; new String with UTF-8 would never
            // fail and so could not detect the encoding.
            return Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            // new String replaces bytes it cannot map rather than failing, so this path always
            // returns text.
            return new String(bytes, "GBK");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DGSApplication.getInstance().removeActivity(this);
    }
}
