/*
 * Lists every activity that the package manager reports for this package and opens each one with
 * an Intent carrying the extras given in the switch. Each is driven to resumed, then paused,
 * stopped and destroyed before the next. A login runs first, and three shared inputs are prepared:
 * a text file in the files directory, a PNG from the source tree, and one filled
 * SafeOuterToMeRecord. They serve the screens that open a file or a record.
 */
package com.jalvono.androiddgs.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;

import com.jalvono.androiddgs.StandInTestBase;
import com.jalvono.androiddgs.listmain.bean.FdCompanyBean;
import com.jalvono.androiddgs.listmain.bean.SafeOuterToMeRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each screen the manifest declares opens when started as the app starts it (the extras its starters give).
 */
public class ManifestActivitiesTest extends StandInTestBase {

    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        // The login leaves saved login state behind; finishing the main screen stops it from
        // staying open while the other activities are built.
        login("lisi", "ls@1234").finish();
        // The AppChooseDialog case turns this file into a content URI through FileProvider, and
        // the text screens read it by path.
        File txt = new File(app().getFilesDir(), "说明.txt");
        FileOutputStream out = new FileOutputStream(txt);
        out.write("外发说明".getBytes("UTF-8"));
        out.close();
        // The relative path resolves against the working directory, so the test must run from the
        // module directory.
        File png = new File("src/main/res/mipmap-xxhdpi/dgs_icon.png").getAbsoluteFile();
        // One record serves the approve, details and next-approver screens, each under its own
        // extra key.
        SafeOuterToMeRecord record = new SafeOuterToMeRecord();
        record.setId("a101");
        record.setFdRecordId("r1");
        record.setWorkflowId("wf1");
        record.setGrade(1);
        record.setType(1);
        record.setStatus(1);
        record.setApplyName("张三");
        record.setApplyTime("2024-05-06 09:30:12");

        ActivityInfo[] activities = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The count must change whenever the manifest gains or loses an activity, and any new
        // activity that needs extras also needs a case below.
        assertEquals(18, activities.length);
        for (ActivityInfo info : activities) {
            // asSubclass throws ClassCastException if a declared name is not an Activity.
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            Intent intent = new Intent(app(), type);
            // Cases match the simple class name, so renaming a class silently sends it to the
            // default case without its extras.
            switch (type.getSimpleName()) {
                case "ListMainActivity":
                    intent.putExtra("isDG", "1").putExtra("isDM", "1").putExtra("isMDM", "1");
                    break;
                case "AppChooseDialog":
                    intent.setAction(Intent.ACTION_VIEW).putExtra("fileSuffix", "txt").putExtra("filePath", txt.getPath())
                            .setDataAndType(FileProvider.getUriForFile(app(), "com.jalvono.androiddgs.fileprovider", txt), "text/plain");
                    break;
                case "TextActivity":
                    // The path is passed as a File object, which is Serializable, not as a String.
                    intent.putExtra("path", txt).putExtra("isEncryFile", false);
                    break;
                case "ImageActivity":
                    intent.putExtra("path", png).putExtra("isEncryFile", false);
                    break;
                case "PreviewActivity":
                    intent.putExtra("PreviewPath", server.url() + "/preview/previewUrl?url=x").putExtra("WaterMarkContent", "")
                            .putExtra("FileName", "说明.txt").putExtra("storeDecryptFile", false).putExtra("downloadUrl", "");
                    break;
                case "TbsReaderActivity":
                    intent.putExtra("FilePath", txt.getPath()).putExtra("FileName", "说明.txt").putExtra("FileSuffix", "txt")
                            .putExtra("WaterMarkContent", "").putExtra("storeDecryptFile", true);
                    break;
                case "KeepLiveActivity":
                    // A new-task flag is added only for this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case "MyFileActivity":
                    intent.putExtra("tag", "LOCALFILE");
                    break;
                case "FileLibraryActivity":
                    intent.putExtra("tag", "FILELIBRARY");
                    break;
                case "SafeOuterActivty":
                    intent.putExtra("tag", "FORMYAPPROVAL").putExtra("FdCompanys", new ArrayList<FdCompanyBean>());
                    break;
                case "ApproveActivity":
                    intent.putExtra("forMeItem", record);
                    break;
                case "ApplyOrApprovedRecordsDetailActivity":
                    intent.putExtra("toMeItem", record).putExtra("tag", "TOME");
                    break;
                case "ApproveGetNextApprover":
                    intent.putExtra("currentNode", record);
                    break;
                // Screens not listed here are opened with no extras.
                default:
                    break;
            }
            // setup runs create, start, postCreate and resume, and makes the activity visible.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            // The simple class name is used as the failure message, so a screen that does not
            // resume is named in the report.
            assertTrue(type.getSimpleName(), c.get().isResumed());
            // Each activity is torn down before the next one is built, so no two are open at once.
            c.pause().stop().destroy();
        }
    }
}
