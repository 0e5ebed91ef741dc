/*
 * Shared constants: toast background colours, the headings of the outgoing-list filter menu, the
 * folders under DGS on external storage, and a table mapping file extensions to MIME types.
 */
package com.jalvono.androiddgs.constant;

import android.os.Environment;

/**
 * 全局常量
 */
public class Constant {
    /** 提示框背景色：错误（红） */
    public static final int TOAST_LEVEL_ERROR = 0xE6D9534F;
    /** 提示框背景色：信息（蓝） */
    public static final int TOAST_LEVEL_INFO = 0xE61E6FD9;

    /** 外发列表筛选菜单的标题：外发单位、状态 */
    public static final String INIT_MENU_HEAD_1 = "外发单位";
    public static final String INIT_MENU_HEAD_2 = "状态";

    /** 应用在外部存储上的根目录，下列目录都以"/"结尾 */
    private static final String ROOTPATH = Environment.getExternalStorageDirectory() + "/DGS/";
    /** 本地文件 */
    public static final String LOCALFILEPATH = ROOTPATH + "localfile/";
    /** 从服务器下载的文件 */
    public static final String DOWNLOADFILEPATH = ROOTPATH + "download/";
    /** 打开文件时的临时文件，预览结束后清空 */
    public static final String TMPFILEPATH = ROOTPATH + "tmpfile/";
    /** 文档页面图片（<页码>.png），预览结束后清空 */
    public static final String PDFFILEPATH = ROOTPATH + "pdffile/";
    /** 升级安装包 */
    public static final String UPDATEFILEPATH = ROOTPATH + "update/";

    /** 扩展名（含"."）与MIME类型的对应表 */
    public static final String[][] MIME_MapTable = {
            {".3gp", "video/3gpp"},
            {".apk", "application/vnd.android.package-archive"},
            {".avi", "video/x-msvideo"},
            {".bmp", "image/bmp"},
            {".c", "text/plain"},
            {".conf", "text/plain"},
            {".cpp", "text/plain"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".gif", "image/gif"},
            {".gz", "application/x-gzip"},
            {".h", "text/plain"},
            {".htm", "text/html"},
            {".html", "text/html"},
            {".java", "text/plain"},
            {".jpeg", "image/jpeg"},
            {".jpg", "image/jpeg"},
            {".js", "application/x-javascript"},
            {".log", "text/plain"},
            {".m4a", "audio/mp4a-latm"},
            {".mov", "video/quicktime"},
            {".mp3", "audio/x-mpeg"},
            {".mp4", "video/mp4"},
            {".mpeg", "video/mpeg"},
            {".pdf", "application/pdf"},
            {".png", "image/png"},
            {".pps", "application/vnd.ms-powerpoint"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".prop", "text/plain"},
            {".rar", "application/x-rar-compressed"},
            {".rtf", "application/rtf"},
            {".sh", "text/plain"},
            {".tar", "application/x-tar"},
            {".tif", "image/tiff"},
            {".tiff", "image/tiff"},
            {".txt", "text/plain"},
            {".wav", "audio/x-wav"},
            {".wps", "application/vnd.ms-works"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".xml", "text/xml"},
            {".zip", "application/zip"},
    };
}
