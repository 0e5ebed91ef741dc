/*
 * Declares a native enterprise-ID check whose library, AndroidDG_Decode, is loaded when the class
 * is first used.
 */
package com.jalvono.androiddgs.JavaNativeInter;

public class DGAuthor {
    static {

        System.loadLibrary("AndroidDG_Decode");
    }

    /**
     * 校验企业标识，结果写回传入的数组
     */
    public native boolean GetEnterpriseID(byte[] enterpriseID);
}
