package com.jalvono.androiddgs.library;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.StandInTestBase;
import com.jalvono.androiddgs.activity.ListMainActivity;
import com.jalvono.androiddgs.activity.TextActivity;
import com.jalvono.androiddgs.activity.WelcomeActivity;
import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.listmain.activity.dm.FileLibraryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The file library (DM): the library tab, browsing the classified library and my documents, downloading and opening.
 */
public class FileLibraryTest extends StandInTestBase {

    /** Job 1: a DM user's library tab shows the two entries; each opens the library screen with its tag. */
    @Test
    public void libraryTabOpensBothEntries() throws Exception {
        ListMainActivity main = login("zhangsan", "zs@1234");
        main.findViewById(R.id.main_tab_file).performClick();
        assertEquals(Arrays.asList("分类文档库", "我的文档"), rows(main));
        tap(main, "分类文档库");
        assertEquals("FILELIBRARY", shadowOf(main).getNextStartedActivity().getStringExtra("tag"));
        tap(main, "我的文档");
        assertEquals("MYDOCUMENT", shadowOf(main).getNextStartedActivity().getStringExtra("tag"));
    }

    /** Job 1's hints: a user without DM, and a DM user started offline (the welcome screen's offline login). */
    @Test
    public void libraryTabHints() throws Exception {
        ListMainActivity main = login("wangwu", "ww@1234");
        main.findViewById(R.id.main_tab_file).performClick();
        assertEquals(Arrays.asList("您没有文件库权限"), rows(main));
        login("zhangsan", "zs@1234");
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowApp().grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        main = next(Robolectric.setupActivity(WelcomeActivity.class), ListMainActivity.class);
        main.findViewById(R.id.main_tab_file).performClick();
        assertEquals(Arrays.asList("离线登录状态下无法使用文件库"), rows(main));
    }

    /** Job 2: the classified library's top merges the tree's folders with the search's documents; folders go down, back goes up. */
    @Test
    public void browseClassifiedLibrary() throws Exception {
        FileLibraryActivity lib = open("zhangsan", "zs@1234", "FILELIBRARY");
        List<String> top = Arrays.asList("规章制度", "技术资料", "公司简介.txt");
        assertEquals(top, rows(lib));
        // a pull to refresh reloads nothing: its spinner stops
        SwipeRefreshLayout swipe = lib.findViewById(R.id.cloudfile_listview_records_refresh);
        swipe.setRefreshing(true);
        lib.onRefresh();
        assertFalse(swipe.isRefreshing());
        tapAndWait(lib, "技术资料");
        assertEquals(Arrays.asList("接口规范", "系统架构说明.doc", "加密设计文档.txt"), rows(lib));
        back(lib);
        assertEquals(top, rows(lib));
        tapAndWait(lib, "规章制度");
        assertEquals(Arrays.asList("员工手册.txt", "薪酬管理办法.txt"), rows(lib));
        back(lib);
        assertEquals(top, rows(lib));
        back(lib);
        assertTrue(lib.isFinishing());
    }

    /** Job 3: my documents start at the local root 工作文档; each folder loads the user's own work documents; a file opens. */
    @Test
    public void browseMyDocuments() throws Exception {
        FileLibraryActivity lib = open("zhangsan", "zs@1234", "MYDOCUMENT");
        assertEquals(Arrays.asList("工作文档"), rows(lib));
        tapAndWait(lib, "工作文档");
        assertEquals(Arrays.asList("周报", "会议纪要.txt"), rows(lib));
        tapAndWait(lib, "周报");
        assertEquals(Arrays.asList("第19周周报.txt"), rows(lib));
        tap(lib, "第19周周报.txt");
        assertEquals(new File(Constant.DOWNLOADFILEPATH, "第19周周报.txt"), opened(lib));
        back(lib);
        assertEquals(Arrays.asList("周报", "会议纪要.txt"), rows(lib));
        back(lib);
        assertEquals(Arrays.asList("工作文档"), rows(lib));
    }

    /** Job 4: a document downloads (checkAcl, checkFile, downLoadFile), is recorded by its MD5 and opens; then the record opens it. */
    @Test
    public void downloadAndOpen() throws Exception {
        FileLibraryActivity lib = open("zhangsan", "zs@1234", "FILELIBRARY");
        String hash = server.data().getJSONArray("library").getJSONObject(3).getString("hashCode");
        File file = new File(Constant.DOWNLOADFILEPATH, "公司简介.txt");
        tap(lib, "公司简介.txt");
        assertEquals(file, opened(lib));
        assertEquals("公司简介\n本公司专注于文档安全管理。\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals(file.getPath(), app().getSharedPreferences("download", 0).getString(hash, null));
        assertTrue(file.delete());
        tap(lib, "公司简介.txt");
        assertEquals(file, opened(lib));
        server.reset();
        tap(lib, "公司简介.txt");
        assertEquals(file, opened(lib));
    }

    /** A document the user may not download, and one whose file the server lacks (1020): hints, nothing opens. */
    @Test
    public void downloadRefusals() throws Exception {
        FileLibraryActivity lib = open("zhaoliu", "zl@1234", "FILELIBRARY");
        tapAndWait(lib, "规章制度");
        tapAndWait(lib, "薪酬管理办法.txt");
        assertEquals(lib.getString(R.string.system_error), toastText());
        back(lib);
        tapAndWait(lib, "技术资料");
        tapAndWait(lib, "接口规范");
        tapAndWait(lib, "接口清单.xls");
        assertEquals(lib.getString(R.string.file_not_exist_error), toastText());
        assertNull(shadowOf(lib).getNextStartedActivity());
    }

    /** The file the library screen opened with TextActivity. */
    private File opened(final Activity lib) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(lib).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(lib).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), intent.getComponent().getClassName());
        return (File) intent.getSerializableExtra("path");
    }

    private FileLibraryActivity open(String account, String password, String tag) throws Exception {
        ListMainActivity main = login(account, password);
        main.findViewById(R.id.main_tab_file).performClick();
        tap(main, tag.equals("FILELIBRARY") ? "分类文档库" : "我的文档");
        FileLibraryActivity lib = next(main, FileLibraryActivity.class);
        waitIdle(lib);
        return lib;
    }

    private void tapAndWait(FileLibraryActivity lib, String name) throws Exception {
        tap(lib, name);
        waitIdle(lib);
    }

    /** Until the screen's progress bar is hidden: the level's replies have arrived. */
    private void waitIdle(final Activity a) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.dgs_progress_bar).getVisibility() != View.VISIBLE;
            }
        });
    }

    private static void back(Activity a) {
        a.findViewById(R.id.cloudfile_back).performClick();
    }

    /** The names in the list on screen (or its empty hint). */
    private static List<String> rows(Activity a) {
        ShadowLooper.idleMainLooper();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.cloudfile_recyview_records);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = (TextView) rv.getChildAt(i).findViewById(R.id.textName);
            names.add(t != null ? t.getText().toString() : ((TextView) rv.getChildAt(i).findViewById(R.id.info)).getText().toString());
        }
        return names;
    }

    private static void tap(Activity a, String name) {
        rows(a);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.cloudfile_recyview_records);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = (TextView) rv.getChildAt(i).findViewById(R.id.textName);
            if (t != null && name.equals(t.getText().toString())) {
                rv.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
