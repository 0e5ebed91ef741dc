/*
 * Shows the download-records layout, reads the clickItemId and clickItemFlag strings from the
 * launching intent and routes taps on its back image to this activity's onClick. The activity
 * registers itself with DGSApplication on create and unregisters on destroy, so each add is paired
 * with one remove.
 */
package com.jalvono.androiddgs.listmain.activity.dm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalvono.androiddgs.DGSApplication;
import com.jalvono.androiddgs.R;

public class DmDownloadActivity extends AppCompatActivity implements View.OnClickListener {

    private String clickItemId;
    private String clickItemFlag;
    private ListView dmDownloadListview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dm_download);
        Intent intent = getIntent();
        // getStringExtra returns null for an extra the caller did not set, so either field may be
        // null.
        clickItemId = intent.getStringExtra("clickItemId");
        clickItemFlag = intent.getStringExtra("clickItemFlag");
        ImageView dmDownloadBack = (ImageView)findViewById(R.id.dm_download_back);
        dmDownloadListview = (ListView)findViewById(R.id.dm_download_listview_records);
        dmDownloadBack.setOnClickListener(this);
        DGSApplication.getInstance().addActivity(this);

    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DGSApplication.getInstance().removeActivity(this);
    }
}
