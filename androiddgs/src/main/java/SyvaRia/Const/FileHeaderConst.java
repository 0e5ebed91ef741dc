/*
 * Size constants for the encrypted file header and its version field.
 */
package SyvaRia.Const;

public class FileHeaderConst {

    public static final int FileVersionLength = 4;

    public static final int HeaderLength = 1024; //加密文件头部长度
}
