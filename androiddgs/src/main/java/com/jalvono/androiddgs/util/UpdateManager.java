package com.jalvono.androiddgs.util;

/**
 * 升级包下载
 */
public class UpdateManager {
    /** 置为true时HttpTask停止下载升级包 */
    public static boolean interceptFlag = false;
}
