/*
 * Static helpers that describe this device for requests: build and version strings read once when
 * the class loads, a stable device identifier, a network check and two ways of reading a MAC
 * address. getDeviceID prefers the system ANDROID_ID. Failing that, it uses a random id kept in
 * the "deviceInfo" preferences, so later calls return the same value. HttpLogic sends this id
 * under "hardid".
 */
package com.jalvono.androiddgs.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.jalvono.androiddgs.log.MyLog;
import com.jalvono.androiddgs.util.CommUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * 本机信息，随请求发给服务器
 */
public class PhoneMessage {
    /** 客户端版本 */
    public static String ClientVersion = CommUtil.getVersion();
    /** 设备名称 */
    public static String computername = Build.MODEL;
    /** 设备厂商 */
    public static String devicetype = Build.MANUFACTURER;
    /** 系统版本，如"10" */
    public static String ostype = Build.VERSION.RELEASE;

    /**
     * 设备标识：ANDROID_ID，取不到时用首次生成并保存的随机标识
     */
    public static String getDeviceID(Context context) {
        // May be null or empty on some devices, and either case routes to the stored fallback.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            SharedPreferences shared = context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE);
            deviceId = shared.getString("deviceId", "");
            if (TextUtils.isEmpty(deviceId)) {
                // 32 lowercase hex characters: a random UUID with its four hyphens removed.
                deviceId = UUID.randomUUID().toString().replace("-", "");
                // commit rather than apply, so the id is on disk before it is returned and the
                // next call reads it back instead of generating another.
                shared.edit().putString("deviceId", deviceId).commit();
            }
        }
        return deviceId;
    }

    /**
     * 判断是否有已连接的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            // No connectivity service is reported the same way as no network.
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network, as the offline case in AccountTest sets it, counts as
        // unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 从WifiInfo获取MAC地址
     */
    public static String getLocalMacAddressFromWifiInfo(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // A missing WifiManager or connection info gives an empty string instead of throwing.
        return info == null ? "" : info.getMacAddress();
    }

    /**
     * 通过busybox ifconfig获取MAC地址（HWaddr之后的内容），取不到时为""
     */
    public static String getLocalMacAddressFromBusybox() {
        String mac = "";
        try {
            // Runs the command as a child process. If busybox is absent, exec throws and the
            // method returns "".
            Process process = Runtime.getRuntime().exec("busybox ifconfig");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                int index = line.indexOf("HWaddr");
                if (index >= 0) {
                    // Example: a line "eth0 Link encap:Ethernet HWaddr 00:11:22:33:44:55" yields
                    // "00:11:22:33:44:55". Only the first matching line counts.
                    mac = line.substring(index + "HWaddr".length()).trim();
                    break;
                }
            }
            reader.close();
        } catch (Exception e) {
            MyLog.e("PhoneMessage", "获取MAC地址异常——" + e.toString());
        }
        return mac;
    }
}
