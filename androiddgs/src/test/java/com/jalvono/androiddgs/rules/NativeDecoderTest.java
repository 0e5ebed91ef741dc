/*
 * Checks the values DaoUser builds for a device authorisation row and the behaviour of
 * DGDecryptor. A file laid out as flag, version and a 1024-byte header is decrypted to a
 * destination path holding only its content, and a file without that layout is refused. The two
 * tests share only the temporary folder rule.
 */
package com.jalvono.androiddgs.rules;

import android.content.ContentValues;

import com.jalvono.androiddgs.JavaNativeInter.DGDecryptor;
import com.jalvono.androiddgs.logic.DaoUser;
import com.jalvono.androiddgs.model.PhoneMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * DGAuthor and DGDecryptor reach the native decoder library (its stand-in, stubs/native).
 */
@RunWith(RobolectricTestRunner.class)
public class NativeDecoderTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so files from one test never
     * reach the other.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The enterprise id comes back through DGAuthor unchanged and is cut to its first 8 characters. */
    @Test
    public void deviceAuthorisationValues() {
        DaoUser dao = new DaoUser(RuntimeEnvironment.getApplication());
        // The insert values carry a deviceid that the update values lack; removing it lets the two
        // sets be compared as equal.
        ContentValues insert = dao.getinsertvalues("ENT2024XY0001", "3", "AUTH01", "ENC01");
        assertEquals(PhoneMessage.getDeviceID(RuntimeEnvironment.getApplication()), insert.getAsString("deviceid"));
        insert.remove("deviceid");
        ContentValues update = dao.getupdatevalues("ENT2024XY0001", "3", "AUTH01", "ENC01");
        assertEquals(insert, update);
        // Eight entries remain once deviceid is gone, so neither set may gain or lose a column
        // without this count changing.
        assertEquals(8, update.size());
        // The enterprise id "ENT2024XY0001" is cut to its first 8 characters, giving "ENT2024X".
        assertEquals("ENT2024X", update.getAsString("enterpriseid"));
        assertEquals("3|AUTH01|ENC01", update.getAsString("securitylevel") + "|" + update.getAsString("selfcode")
                + "|" + update.getAsString("encodesecurity"));
        // getAsString returns null for a missing key, which would concatenate as "null". An empty
        // result therefore proves all four keys are present and each holds an empty string.
        assertEquals("", update.getAsString("randomcode") + update.getAsString("authorkey")
                + update.getAsString("uninstallcode") + update.getAsString("nullifycode"));
    }

    /** A SyvaRia file (flag 17 DA 5F A0, version, 1024-byte header) gives its content; a plain file is refused. */
    @Test
    public void decryptsSyvaRiaFileAndRefusesPlainOne() throws Exception {
        byte[] content = "外发文件正文".getBytes("UTF-8");
        // The buffer is 1024 header bytes plus the content. The first 8 bytes hold the flag and
        // version, the rest of the header stays zero, and the content starts at offset 1024.
        byte[] encrypted = new byte[1024 + content.length];
        System.arraycopy(new byte[]{0x17, (byte) 0xDA, 0x5F, (byte) 0xA0, '8', '6', '2', '1'}, 0, encrypted, 0, 8);
        System.arraycopy(content, 0, encrypted, 1024, content.length);
        File src = tmp.newFile("a.doc");
        FileOutputStream out = new FileOutputStream(src);
        out.write(encrypted);
        out.close();
        File dst = new File(tmp.getRoot(), "a.out");

        DGDecryptor decryptor = new DGDecryptor();
        // The coder is initialised and must report success before any file is decrypted.
        assertTrue(decryptor.InitDGFileCoding());
        assertTrue(decryptor.DGDecryptFile(src.getPath(), dst.getPath()));
        assertArrayEquals(content, Files.readAllBytes(dst.toPath()));
        // The decrypted output no longer starts with the flag, so decrypting it a second time
        // returns false.
        assertFalse(decryptor.DGDecryptFile(dst.getPath(), new File(tmp.getRoot(), "b.out").getPath()));
    }
}
