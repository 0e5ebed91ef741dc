/*
 * JNI bridge to a native library that is loaded once, when the class initializes.
 */
package com.jalvono.androiddgs.JavaNativeInter;

public class DGDecryptor {
    static {

        System.loadLibrary("AndroidDG_Decode");
    }

    public native boolean InitDGFileCoding();

    public native boolean DGDecryptFile(String strSrc, String strDst);
}
