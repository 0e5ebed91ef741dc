/*
 * Decides whether a file is encrypted by reading up to its first four bytes and passing them to
 * FileHeader.isCryptoFile.
 */
package SyvaRia;

import SyvaRia.CryptoHeader.FileHeader;

import java.io.FileInputStream;

public class SyvaRia_2 {

    /**
     * 读取文件开头4个字节的加密标志，判断是否为加密文件；不足4个字节的文件不是加密文件
     */
    public static boolean isSyvaRia(String filePath) throws Exception {
        byte[] flag = new byte[4];
        int count = 0;
        FileInputStream in = new FileInputStream(filePath);
        try {
            int len;
            // read may return fewer bytes than asked for, so the loop keeps filling flag from
            // count onward until four bytes are in or the stream ends.
            while (count < flag.length && (len = in.read(flag, count, flag.length - count)) != -1) {
                count += len;
            }
        } finally {
            in.close();
        }
        if (count < flag.length) {
            return false;
        }
        return new FileHeader().isCryptoFile(flag);
    }
}
