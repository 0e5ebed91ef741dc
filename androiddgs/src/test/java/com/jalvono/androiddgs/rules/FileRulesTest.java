package com.jalvono.androiddgs.rules;

import android.app.Activity;

import com.jalvono.androiddgs.listmain.util.FileUtils;
import com.jalvono.androiddgs.util.MD5Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import SyvaRia.SyvaRia_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the file screens rest on — the SyvaRia flag, the file MD5, suffixes and MIME types.
 */
@RunWith(RobolectricTestRunner.class)
public class FileRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Only a file that starts with the flag 17 DA 5F A0 is encrypted; one shorter than the flag is not. */
    @Test
    public void isSyvaRiaReadsTheFlag() throws Exception {
        assertFalse(SyvaRia_2.isSyvaRia(file("a.txt", new byte[]{0x17, (byte) 0xDA}).getPath()));
        assertFalse(SyvaRia_2.isSyvaRia(file("b.txt", "明文内容".getBytes("UTF-8")).getPath()));
        assertTrue(SyvaRia_2.isSyvaRia(file("c.txt", new byte[]{0x17, (byte) 0xDA, 0x5F, (byte) 0xA0, '8', '6'}).getPath()));
    }

    /** 32 lower-case hex digits, as the server's hashCode; "" for a file that can't be read. */
    @Test
    public void md5OfAFile() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getInstance().md5(file("abc.txt", "abc".getBytes())));
        assertEquals("", MD5Util.getInstance().md5(new File(tmp.getRoot(), "missing")));
    }

    @Test
    public void suffixAndMimeType() throws Exception {
        assertEquals("docx", FileUtils.getFileSuffix("/sdcard/方案.v2.docx"));
        assertEquals("", FileUtils.getFileSuffix("/sdcard/README"));
        assertEquals("", FileUtils.getFileSuffix(null));
        Method mime = FileUtils.class.getDeclaredMethod("getMIMEType", File.class);
        mime.setAccessible(true);
        FileUtils utils = FileUtils.getInstance(Robolectric.buildActivity(Activity.class).get());
        assertEquals("application/pdf", mime.invoke(utils, new File("报告.PDF")));
        assertEquals("text/plain", mime.invoke(utils, new File("a.tar.txt")));
        assertEquals("*/*", mime.invoke(utils, new File("a.unknown")));
        assertEquals("*/*", mime.invoke(utils, new File("README")));
    }

    private File file(String name, byte[] content) throws Exception {
        File f = tmp.newFile(name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(content);
        out.close();
        return f;
    }
}
