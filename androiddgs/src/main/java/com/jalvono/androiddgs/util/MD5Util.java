/*
 * One shared instance computes a file's MD5 by streaming it through MessageDigest in 8 KB blocks.
 * The 16-byte digest is formatted as 32 lowercase hex characters. Any failure, including a missing
 * file or a null argument, returns an empty string instead of throwing.
 */
package com.jalvono.androiddgs.util;

import com.jalvono.androiddgs.log.MyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件MD5，结果为32位小写十六进制，与服务器记录的hashCode同一格式
 */
public class MD5Util {
    private static final MD5Util instance = new MD5Util();

    private MD5Util() {
    }

    public static MD5Util getInstance() {
        return instance;
    }

    /**
     * 文件不存在或读取失败时返回""
     */
    public String md5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    digest.update(buf, 0, len);
                }
            } finally {
                // The finally block closes the stream even when a read throws, and that exception
                // still reaches the outer catch.
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking gives 0 to 255 per byte with two digits each: byte -1 prints as "ff" and
                // byte 5 as "05".
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            MyLog.e("MD5Util", "计算MD5异常——" + e.toString());
            return "";
        }
    }
}
