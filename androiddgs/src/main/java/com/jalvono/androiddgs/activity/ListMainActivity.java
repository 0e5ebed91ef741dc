/*
 * Main screen with three radio tabs; each tab change puts a fresh fragment into main_content. The
 * fragments report what they show through currFragTag, which onBackPressed reads to step from a
 * page below settings back to settings, and from settings back to the about-me page, before
 * leaving the screen. It also starts the heartbeat service, joins the application's activity list
 * while alive, and passes every activity result to FileUtils.
 */
package com.jalvono.androiddgs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalvono.androiddgs.DGSApplication;
import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.listmain.fragment.ApproveFragment;
import com.jalvono.androiddgs.listmain.fragment.FileLibraryFragment;
import com.jalvono.androiddgs.listmain.fragment.LocalInfoFragment;
import com.jalvono.androiddgs.listmain.fragment.SettingFragment;
import com.jalvono.androiddgs.listmain.util.FileUtils;
import com.jalvono.androiddgs.service.HeartbeatService;

/**
 * 主界面：审批、文件库、关于我三个标签，界面显示在main_content中
 */
public class ListMainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * 当前显示的界面，由各fragment在onResume中写入，如"关于我-> 设置"
     */
    public static String currFragTag = "";
    /**
     * FileUtils打开文件时置为true
     */
    public static boolean openFileActivityIsNormalOpened = false;
    /**
     * 打开文件的界面正常返回后置为true
     */
    public static boolean openFileActivityIsNormalClosed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list_main);
        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(this);
        // On a restore the fragment manager brings back the fragment that was showing, so no tab
        // is checked again.
        if (savedInstanceState == null) {
            // RadioGroup.check会回调两次onCheckedChanged（生成两个ApproveFragment），选中按钮只回调一次
            ((RadioButton) findViewById(R.id.main_tab_approve)).setChecked(true);
        }
        // 登录、自动登录或离线登录后开始心跳
        startService(new Intent(this, HeartbeatService.class));
        // Paired with removeActivity in onDestroy, so the application's list holds this screen
        // only while it exists.
        DGSApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DGSApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.main_tab_approve:
                // Every switch builds a new fragment instead of reusing the old one, so a tab does
                // not keep its state after another tab is shown.
                showFragment(new ApproveFragment());
                break;
            case R.id.main_tab_file:
                showFragment(new FileLibraryFragment());
                break;
            case R.id.main_tab_me:
                showFragment(new LocalInfoFragment());
                break;
            default:
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever is in main_content, so one fragment at a time is attached
        // there; nothing is put on the back stack, and commit runs later on the main thread rather
        // than at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
    }

    /**
     * 设置下的界面返回上一级，其他界面按系统返回处理
     */
    @Override
    public void onBackPressed() {
        // Any tag below settings starts with this prefix and returns to SettingFragment; the exact
        // tag "关于我-> 设置" returns to LocalInfoFragment.
        if (currFragTag.startsWith("关于我-> 设置-> ")) {
            showFragment(new SettingFragment());
        } else if (currFragTag.equals("关于我-> 设置")) {
            showFragment(new LocalInfoFragment());
        } else {
            // Every other page, the three tab pages included, leaves the activity, because tab
            // changes never go on the back stack.
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FileUtils以请求码1、2从本界面打开文件
        FileUtils.getInstance(this).handleActivityResult(requestCode);
    }
}
