/*
 * Exercises local-file handling through the app's screens: files are written straight into
 * Constant's folders, and then MyFileActivity, the preview, the reader, the share sheet, the app
 * chooser and the settings list are driven by taps. Helpers build test files (plain text, the
 * encrypted header form and blank PNGs), lay out and tap RecyclerView rows, and confirm the latest
 * dialog. They also wait for the next started activity and check its class before building it.
 * State carried between tests lives in those folders and in SharedPreferences, so emptyFolders
 * clears the folders before each test, and tests set or remove the preference keys they rely on.
 */
package com.jalvono.androiddgs.files;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.StandInTestBase;
import com.jalvono.androiddgs.activity.AppChooseDialog;
import com.jalvono.androiddgs.activity.EnlargeFragment;
import com.jalvono.androiddgs.activity.ImageActivity;
import com.jalvono.androiddgs.activity.ListMainActivity;
import com.jalvono.androiddgs.activity.PreviewActivity;
import com.jalvono.androiddgs.activity.TbsReaderActivity;
import com.jalvono.androiddgs.activity.TextActivity;
import com.jalvono.androiddgs.activity.ZoomableImageView;
import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.listmain.activity.dg.MyFileActivity;
import com.jalvono.androiddgs.listmain.bean.AppInfoBean;
import com.jalvono.androiddgs.listmain.util.FileUtils;
import com.jalvono.androiddgs.util.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Local files: my files / my downloads, opening a file, the preview and the reader, sharing, "open with", the default
 * apps and the enlarged page, through the app's own screens against the stand-in preview server.
 */
public class LocalFilesTest extends StandInTestBase {
    /**
     * install splits this name at the last dot, giving the package com.example.office, which
     * openWithAndDefaultApps checks in the saved default.
     */
    private static final String OFFICE = "com.example.office.ViewActivity";

    /**
     * Constant's folders are fixed when the class loads and outlive a test: each test starts with them empty, on the
     * external storage they were made on, as on a device.
     */
    @Before
    public void emptyFolders() throws Exception {
        // Works from the parent of LOCALFILEPATH, so everything under that directory is removed.
        File root = new File(Constant.LOCALFILEPATH).getParentFile();
        if (root.exists()) {
            // Reverse order visits children before their parents, so each directory is already
            // empty when its delete runs. The root goes too, and write recreates folders with
            // mkdirs.
            Files.walk(root.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    static File write(String dir, String name, byte[] content) throws Exception {
        // Creates the folder and any missing parents, and an existing file of the same name is
        // overwritten.
        new File(dir).mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(content);
        out.close();
        return f;
    }

    /** A SyvaRia-encrypted file: the flag 17 DA 5F A0 and version "8621" head a 1024-byte header, then the content. */
    static byte[] syvaRia(String text) throws Exception {
        byte[] body = text.getBytes("UTF-8");
        // copyOf pads the eight leading bytes with zeros up to 1024 plus the body length, so the
        // body starts at offset 1024. For "secret" (6 bytes) the array is 1030 long.
        byte[] b = Arrays.copyOf(new byte[]{0x17, (byte) 0xda, 0x5f, (byte) 0xa0, '8', '6', '2', '1'}, 1024 + body.length);
        System.arraycopy(body, 0, b, 1024, body.length);
        return b;
    }

    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image, so tests can check the decoded width or height on screen.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Brings the row at position into sight and taps (or long-presses) it. */
    static View row(RecyclerView list, int position, boolean longClick) {
        list.scrollToPosition(position);
        // Measures and lays out the list at 480 by 800 by hand, since no window does it here.
        // Without this, findViewHolderForAdapterPosition has no bound holder for the row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View v = list.findViewHolderForAdapterPosition(position).itemView;
        if (longClick) {
            v.performLongClick();
        } else {
            v.performClick();
        }
        // Runs what the click posted, such as a dialog or an activity start, before the caller
        // looks for it.
        ShadowLooper.idleMainLooper();
        return v;
    }

    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The "me" tab's row with this text opens MyFileActivity. */
    MyFileActivity myFiles(ListMainActivity main, int rowText) {
        main.findViewById(R.id.main_tab_me).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = main.findViewById(R.id.listview_localInfo);
        int i = 0;
        // Each adapter item is compared as a string with the resource text to find the row's
        // index.
        while (!main.getString(rowText).equals(((BaseQuickAdapter<?, ?>) rows.getAdapter()).getItem(i))) {
            i++;
        }
        row(rows, i, false);
        return next(main, MyFileActivity.class);
    }

    /** Taps the named file's row and, given a type, waits for the screen FileUtils.open starts. */
    <T extends Activity> T open(MyFileActivity from, String name, Class<T> type) throws Exception {
        // Positions come from the activity's own file list and are used as adapter positions, so
        // both must be in the same order. Every row with a matching name is tapped.
        for (int i = 0; i < from.getList().size(); i++) {
            if (from.getList().get(i).getName().equals(name)) {
                row((RecyclerView) from.findViewById(R.id.myfile_recyview_message), i, false);
            }
        }
        // A null type lets the caller check the outcome itself, such as a toast or a default app
        // start.
        if (type == null) {
            return null;
        }
        // Peeking leaves the intent queued, so next can still take it after its class is checked.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(type.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
        return next(from, type);
    }

    static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textName)).getText().toString();
    }

    @Test
    public void myFilesAndDownloads() throws Exception {
        // The text and encrypted files go to local files and the pdf to downloads, all before
        // login opens the lists.
        File txt = write(Constant.LOCALFILEPATH, "a.txt", "hello".getBytes());
        File doc = write(Constant.LOCALFILEPATH, "b.doc", syvaRia("secret"));
        File pdf = write(Constant.DOWNLOADFILEPATH, "c.pdf", new byte[2048]);
        ListMainActivity main = login("zhangsan", "zs@1234");
        // with no full name saved, the rows still open their own screens
        app().getSharedPreferences("loginInfo", 0).edit().remove("userFullName").commit();
        SharedPreferences records = app().getSharedPreferences("download", 0);
        // The download preference maps the file's MD5 to its path. Deleting from downloads must
        // remove this entry too, as the end of the test checks.
        records.edit().putString(MD5Util.getInstance().md5(pdf), pdf.getPath()).commit();

        MyFileActivity local = myFiles(main, R.string.local_file);
        assertEquals("我的文件", ((TextView) local.findViewById(R.id.myfile_head_title)).getText().toString());
        RecyclerView list = local.findViewById(R.id.myfile_recyview_message);
        // The test does not fix the list order, so it picks the row that holds a.txt. Its five
        // bytes of "hello" show as 5.00B.
        View a = row(list, txt.equals(local.getList().get(0)) ? 0 : 1, false);
        assertEquals("5.00B", ((TextView) a.findViewById(R.id.textsize)).getText().toString());
        // The icon is checked by the resource id its drawable was created from.
        assertEquals(R.mipmap.txt, shadowOf(((ImageView) a.findViewById(R.id.textIcon)).getDrawable()).getCreatedFromResId());
        // a long press deletes one file, the header button all
        String first = name(list, 0);
        row(list, 0, true);
        confirm();
        assertFalse(new File(Constant.LOCALFILEPATH, first).exists());
        assertEquals(1, list.getAdapter().getItemCount());
        local.findViewById(R.id.myfile_head_image).performClick();
        confirm();
        assertFalse(txt.exists() || doc.exists());
        // After everything is deleted, the list shows one empty-state row whose info text is
        // checked.
        assertEquals("没有本地文件", ((TextView) list.getChildAt(0).findViewById(R.id.info)).getText().toString());

        MyFileActivity downloads = myFiles(main, R.string.my_download);
        list = downloads.findViewById(R.id.myfile_recyview_message);
        assertEquals("c.pdf", name(list, 0));
        row(list, 0, true);
        confirm();
        assertFalse(pdf.exists());
        // Deleting the downloaded pdf also empties the download preference.
        assertTrue(records.getAll().isEmpty());
    }

    @Test
    public void openFile() throws Exception {
        write(Constant.LOCALFILEPATH, "a.txt", "你好，世界".getBytes("UTF-8"));
        write(Constant.LOCALFILEPATH, "b.png", png(40, 30));
        write(Constant.LOCALFILEPATH, "c.txt", syvaRia("机密内容"));
        write(Constant.LOCALFILEPATH, "d.doc", "plain doc".getBytes());
        MyFileActivity local = myFiles(login("zhangsan", "zs@1234"), R.string.local_file);

        TextActivity text = open(local, "a.txt", TextActivity.class);
        // The text is shown decoded as UTF-8.
        assertEquals("你好，世界", ((TextView) text.findViewById(R.id.text_content)).getText().toString());
        ImageActivity image = open(local, "b.png", ImageActivity.class);
        // Width 40 matches png(40, 30), so the real file was decoded.
        assertEquals(40, ((BitmapDrawable) ((ImageView) image.findViewById(R.id.imageinfo)).getDrawable()).getBitmap().getWidth());
        // encrypted: checkFile answers 1007, the file is uploaded, then previewed; the handler's 1 hides the bar
        PreviewActivity preview = open(local, "c.txt", PreviewActivity.class);
        waitUntil(() -> local.findViewById(R.id.dgs_progress_bar).getVisibility() != View.VISIBLE);
        // Fetches the page the server built for PreviewPath. It must carry the decrypted text and
        // not the header's version string.
        String page = get(preview.getIntent().getStringExtra("PreviewPath"));
        assertTrue(page, page.contains("机密内容") && !page.contains("8621"));
        // the server holds it now (1008): straight to the preview
        open(local, "c.txt", PreviewActivity.class);
        // each file handed on ends the thread FileUtils.open started for it
        waitUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(FileUtils.class.getName() + "$"))));
        // a plain .doc goes to the preview server too; with no preview addresses saved, to another app: here there is none
        app().getSharedPreferences("loginInfo", 0).edit().remove("previewUrl").commit();
        // No screen starts here, so the outcome is the toast.
        open(local, "d.doc", null);
        waitUntil(() -> "没有可以打开该文件的应用！".equals(toastText()));
    }

    static String get(String url) throws Exception {
        // The \A delimiter makes Scanner return the whole stream as one token.
        return new Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void preview() throws Exception {
        write(Constant.LOCALFILEPATH, "e.doc", syvaRia("解密后的正文"));
        // A name with &, a space and #, characters that must be escaped in a URL, used for the
        // stored-copy case below.
        write(Constant.LOCALFILEPATH, "e&f #1.doc", syvaRia("解密后的正文"));
        MyFileActivity local = myFiles(login("zhangsan", "zs@1234"), R.string.local_file);
        // the DG policy as the heartbeat saves it: watermark on
        app().getSharedPreferences("offtime", 0).edit().putBoolean("watermark", true).commit();
        PreviewActivity preview = open(local, "e.doc", PreviewActivity.class);
        // The expected watermark joins the user name, the full name and today's date in this
        // pattern.
        String mark = "zhangsan张三" + new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        assertEquals(mark, preview.getIntent().getStringExtra("WaterMarkContent"));
        assertEquals("e.doc", ((TextView) preview.findViewById(R.id.preview_head_filename)).getText().toString());
        assertEquals(preview.getIntent().getStringExtra("PreviewPath"),
                shadowOf((WebView) preview.findViewById(R.id.preview_webview)).getLastLoadedUrl());
        // With the watermark on, the preview container gets a foreground drawable.
        assertNotNull(((FrameLayout) preview.findViewById(R.id.preview_container)).getForeground());
        preview.findViewById(R.id.preview_head_back).performClick();
        assertTrue(preview.isFinishing());

        // decrypted files may be stored: fetched into the download folder and read in TbsReaderActivity
        app().getSharedPreferences("dgTemplateStrategy", 0).edit().putBoolean("storeDecryptFile", true).commit();
        PreviewActivity store = open(local, "e&f #1.doc", PreviewActivity.class);
        waitUntil(() -> shadowOf(store).peekNextStartedActivity() != null);
        TbsReaderActivity reader = next(store, TbsReaderActivity.class);
        File decrypted = new File(Constant.DOWNLOADFILEPATH, "e&f #1.doc");
        // The reader gets the absolute path of the decrypted copy in the download folder.
        assertEquals(decrypted.getAbsolutePath(), reader.getIntent().getStringExtra("FilePath"));
        assertEquals("解密后的正文", new String(Files.readAllBytes(decrypted.toPath()), "UTF-8"));
        assertEquals("doc", reader.getIntent().getStringExtra("FileSuffix"));
        assertEquals("e&f #1.doc", ((TextView) reader.findViewById(R.id.tbs_head_filename)).getText().toString());
        // With storeDecryptFile true the share button is visible, and the watermark lands as a
        // foreground on the first child of the reader view.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.tbs_head_share).getVisibility());
        assertNotNull(((ViewGroup) reader.findViewById(R.id.tbsView)).getChildAt(0).getForeground());
    }

    /** Registers a stand-in app's activity that answers the action for the type. */
    void install(String cls, String action, String type) throws Exception {
        // The package is the class name up to its last dot.
        ComponentName c = new ComponentName(cls.substring(0, cls.lastIndexOf('.')), cls);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter filter = new IntentFilter(action);
        // startActivity resolves implicit intents with CATEGORY_DEFAULT, so a filter that lacks it
        // would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(c, filter);
    }

    @Test
    public void share() throws Exception {
        File doc = write(Constant.DOWNLOADFILEPATH, "f.doc", "正文".getBytes("UTF-8"));
        // Two apps accept ACTION_SEND for any type, but the sheet lists only one, so the reader
        // filters its targets. The one kept is ShareImgUI.
        install("com.tencent.mm.ui.tools.ShareImgUI", Intent.ACTION_SEND, "*/*");
        install("com.example.mail.SendActivity", Intent.ACTION_SEND, "*/*");
        Intent intent = new Intent(app(), TbsReaderActivity.class).putExtra("FilePath", doc.getAbsolutePath()).putExtra("FileName", "f.doc")
                .putExtra("FileSuffix", "doc").putExtra("WaterMarkContent", "").putExtra("storeDecryptFile", true);
        // The reader is built directly with the extras the preview would pass.
        TbsReaderActivity reader = Robolectric.buildActivity(TbsReaderActivity.class, intent).setup().get();
        reader.findViewById(R.id.tbs_head_share).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView targets = ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.recycler);
        assertEquals(1, targets.getAdapter().getItemCount());
        row(targets, 0, false);
        Intent sent = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        // The file goes out as a content Uri from the app's FileProvider, and reading it back
        // through the resolver gives the same UTF-8 text.
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.jalvono.androiddgs.fileprovider", uri.getAuthority());
        assertEquals("正文", new Scanner(app().getContentResolver().openInputStream(uri), "UTF-8").next());
    }

    /** Picks the chooser's cell at position and presses the button. */
    static void pick(AppChooseDialog dialog, int position, int button) {
        // Selects the grid cell first, because the only and alaways buttons act on the selected
        // cell.
        shadowOf((GridView) dialog.findViewById(R.id.gridView)).performItemClick(position);
        dialog.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void touch(View v, int action, float x, float y) {
        // A touch event with downTime 0 and no meta state, sent straight to the view.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * zhouba's login gives no preview-server address, so a .doc opens in another app: picked once, then always, then
     * straight in it; 设置 → 文件默认程序设置 lists it, and forgetting it brings the chooser back.
     */
    @Test
    public void openWithAndDefaultApps() throws Exception {
        write(Constant.LOCALFILEPATH, "g.doc", "打开方式".getBytes("UTF-8"));
        // The office app accepts ACTION_VIEW for application/msword, so the chooser has exactly
        // one candidate.
        install(OFFICE, Intent.ACTION_VIEW, "application/msword");
        ListMainActivity main = login("zhouba", "zb@1234");
        SharedPreferences defaults = app().getSharedPreferences("defaultAppInfo", 0);
        MyFileActivity local = myFiles(main, R.string.local_file);

        AppChooseDialog once = open(local, "g.doc", AppChooseDialog.class);
        assertEquals(1, ((GridView) once.findViewById(R.id.gridView)).getCount());
        // only starts the app and finishes the chooser without saving a default.
        pick(once, 0, R.id.only);
        assertEquals(OFFICE, shadowOf(once).getNextStartedActivity().getComponent().getClassName());
        assertTrue(once.isFinishing() && defaults.getAll().isEmpty());

        AppChooseDialog always = open(local, "g.doc", AppChooseDialog.class);
        pick(always, 0, R.id.alaways);
        Intent view = shadowOf(always).getNextStartedActivity();
        assertEquals(OFFICE, view.getComponent().getClassName());
        assertEquals("com.jalvono.androiddgs.fileprovider", view.getData().getAuthority());
        // alaways saves the choice as a Base64, Java-serialized AppInfoBean under
        // doc_defaultAppInfo, keyed by the suffix.
        AppInfoBean saved = (AppInfoBean) new ObjectInputStream(new ByteArrayInputStream(
                Base64.decode(defaults.getString("doc_defaultAppInfo", ""), Base64.DEFAULT))).readObject();
        assertEquals("com.example.office", saved.getPkg());
        assertEquals(OFFICE, saved.getCls());

        // With a default saved no chooser appears, and MyFileActivity starts the office app
        // itself.
        open(local, "g.doc", null);
        waitUntil(() -> shadowOf(local).peekNextStartedActivity() != null);
        assertEquals(OFFICE, shadowOf(local).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.main_tab_me).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.localInfo_head_setting).performClick();
        ShadowLooper.idleMainLooper();
        // Row 0 of the settings list opens the default-app setting.
        row((RecyclerView) main.findViewById(R.id.recyview_settings), 0, false);
        ListView list = main.findViewById(R.id.listview_settings_filedefaultapp);
        assertEquals(1, list.getCount());
        // swipe the row left: its delete area shows; tapping it forgets that default
        View first = list.getChildAt(0);
        assertEquals("doc", ((TextView) first.findViewById(R.id.fileType)).getText().toString());
        // The swipe runs from x 300 to x 100 at the row's vertical middle, 200 px to the left.
        // After a second of idle time the row has scrolled by exactly its delete holder's width,
        // so it rests fully open.
        float y = first.getTop() + first.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 300, y);
        touch(list, MotionEvent.ACTION_MOVE, 250, y);
        touch(list, MotionEvent.ACTION_MOVE, 100, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View holder = first.findViewById(R.id.holder);
        assertTrue(first.getScrollX() > 0 && first.getScrollX() == holder.getWidth());
        holder.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getCount());
        assertFalse(defaults.contains("doc_defaultAppInfo"));
        // Backs out of the settings pages before opening my files again, where the .doc reaches
        // the chooser once more.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        main.onBackPressed();
        open(myFiles(main, R.string.local_file), "g.doc", AppChooseDialog.class);

        // a chooser that finds no app (its content: address is served by none) does nothing on either button
        Intent none = new Intent(app(), AppChooseDialog.class).setDataAndType(Uri.parse("content://x/y.abc"), "x/abc")
                .putExtra("fileSuffix", "abc").putExtra("filePath", new File(Constant.LOCALFILEPATH, "g.doc").getPath());
        AppChooseDialog empty = Robolectric.buildActivity(AppChooseDialog.class, none).setup().get();
        empty.findViewById(R.id.only).performClick();
        empty.findViewById(R.id.alaways).performClick();
        assertFalse(empty.isFinishing());
    }

    @Test
    public void enlargedPage() throws Exception {
        write(Constant.PDFFILEPATH, "3.png", png(60, 80));
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow adds the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, EnlargeFragment.newInstance(3)).commitNow();
        ZoomableImageView page = (ZoomableImageView) host.getSupportFragmentManager().getFragments().get(0).getView();
        // newInstance(3) tags the page "3" and loads 3.png from PDFFILEPATH, and height 80 shows
        // that file was decoded.
        assertEquals("3", page.getTag());
        assertEquals(80, ((BitmapDrawable) page.getDrawable()).getBitmap().getHeight());
    }

    /** Failed previews: the server can't check (handler 0), the decrypted copy can't be fetched; returning cleans up. */
    @Test
    public void previewFailures() throws Exception {
        write(Constant.LOCALFILEPATH, "h.doc", "plain".getBytes());
        write(Constant.LOCALFILEPATH, "i.txt", "plain".getBytes());
        String base = server.url() + "/preview/";
        // The preview addresses are set by hand, with checkFile pointed at base plus none. That
        // check fails, so the toast shows and the progress bar hides.
        app().getSharedPreferences("loginInfo", 0).edit().putString("previewUrl", base + "previewUrl").putString("checkFile", base + "none")
                .putString("uploadFile", base + "uploadFile").putString("downloadFile", base + "downloadFile").commit();
        // Built directly with tag LOCALFILE, with no login, so only the preferences set above
        // supply the addresses.
        MyFileActivity local = Robolectric.buildActivity(MyFileActivity.class, new Intent().putExtra("tag", "LOCALFILE")).setup().get();
        open(local, "h.doc", null);
        waitUntil(() -> "文件预览失败！".equals(toastText()) && local.findViewById(R.id.dgs_progress_bar).getVisibility() != View.VISIBLE);

        Intent intent = new Intent(app(), PreviewActivity.class).putExtra("FileName", "x.doc").putExtra("WaterMarkContent", "")
                .putExtra("storeDecryptFile", true).putExtra("downloadUrl", base + "downloadFile?md5=0&filename=x.doc&decryptType=2");
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        waitUntil(preview::isFinishing);

        // back from a file opened (request 14) the temporary files go, the page images stay
        open(local, "i.txt", TextActivity.class);
        // Both files are written after the text file is open. Delivering the cancelled result for
        // that request then clears TMPFILEPATH but keeps the page image in PDFFILEPATH.
        File tmp = write(Constant.TMPFILEPATH, "t.doc", new byte[1]);
        File page = write(Constant.PDFFILEPATH, "1.png", png(2, 2));
        shadowOf(local).receiveResult(shadowOf(local).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(tmp.exists());
        assertTrue(page.exists());
    }
}
