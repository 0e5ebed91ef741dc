/*
 * Opens a record's detail and walks its document tree. Tapping a node loads the next level of the
 * tree. A leaf whose file is absent on the server gives a toast. A leaf that exists is downloaded
 * into the DGS download folder, opened in TextActivity, and recorded in the download preferences
 * under the document's hashCode.
 */
package com.jalvono.androiddgs.approvals;

import android.content.Intent;
import android.content.SharedPreferences;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.listmain.activity.fd.ApplyOrApprovedRecordsDetailActivity;
import com.jalvono.androiddgs.listmain.activity.fd.SafeOuterActivty;
import com.jalvono.androiddgs.activity.TextActivity;

import com.unnamed.b.atv.model.TreeNode;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The attached documents of a record. */
public class RecordDocumentsTest extends ApprovalSteps {

    @Test
    public void treeOpensLevelByLevelAndALeafDownloadsSavesAndOpens() throws Exception {
        SafeOuterActivty mine = list("zhangsan", "zs@1234", 1);
        ApplyOrApprovedRecordsDetailActivity detail = open(mine, 0, ApplyOrApprovedRecordsDetailActivity.class);
        tapNode(detail, "项目方案");
        // mRoot is private, so reflection reads it. After the first tap the root holds two
        // children.
        Field root = ApplyOrApprovedRecordsDetailActivity.class.getDeclaredField("mRoot");
        root.setAccessible(true);
        assertEquals(2, ((TreeNode) root.get(detail)).getChildren().size());
        tapNode(detail, "附图.png");
        waitToast("服务器上不存在该文件的实体文件！");
        tapNode(detail, "方案说明.txt");
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), open.getComponent().getClassName());
        // The path extra carries a serialized File, not a string.
        File file = (File) open.getSerializableExtra("path");
        assertTrue(file.getPath().endsWith("/DGS/download/方案说明.txt"));
        String content = record("r1").getJSONArray("documents").getJSONObject(1).getString("content");
        // The saved bytes, read as UTF-8, must equal the content the server holds for document 1
        // of r1.
        assertEquals(content, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        SharedPreferences download = app().getSharedPreferences("download", 0);
        // The download preference maps that document's hashCode to the saved path.
        assertEquals(file.getPath(), download.getString(record("r1").getJSONArray("documents").getJSONObject(1).getString("hashCode"), null));
    }
}
