/*
 * Stores download records in the private SharedPreferences file named "download", putting each
 * record's value under its key as a string. getInstance has to be called before any other method,
 * because it loads the preferences and an editor into static fields of a nested holder, and the
 * other methods read and write through those shared fields. Writes go through that one shared
 * editor and are committed synchronously before the method returns.
 */
package com.jalvono.androiddgs.listmain.activity.dm.data.inter.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvono.androiddgs.listmain.activity.dm.data.bean.DownloadRecord;
import com.jalvono.androiddgs.listmain.activity.dm.data.inter.ISaveDownloadRecords;

public class SharedPreferencesImpl implements ISaveDownloadRecords {

    /**
     * The holder's static fields are the only state. The single instance is built when the holder
     * is first used, and the preferences and editor stay null until getInstance sets them.
     */
    private static class SharedPreferencesImplHolder {
        /**
         * 声明SharedPreferences,存储下载记录
         */
        private static SharedPreferences sharedPreferences;
        private static SharedPreferences.Editor editor;
        private static SharedPreferencesImpl interImpl = new SharedPreferencesImpl();
    }

     private SharedPreferencesImpl() {
    }

    /**
     * Each call reloads the preferences for the given context and replaces the shared editor, then
     * returns the same single instance, so earlier holders of the instance also use the newest
     * preferences.
     */
    public static SharedPreferencesImpl getInstance(Context context) {
        SharedPreferencesImplHolder.sharedPreferences = context.getSharedPreferences("download", Context.MODE_PRIVATE);
        SharedPreferencesImplHolder.editor = SharedPreferencesImplHolder.sharedPreferences.edit();
        return SharedPreferencesImplHolder.interImpl;
    }

    @Override
    public void save(DownloadRecord downloadRecord) {
        SharedPreferencesImplHolder.editor.putString(downloadRecord.getKey(), downloadRecord.getValue());
        // commit blocks until the change is stored, so a contains or getValue call made right
        // after sees the new value.
        SharedPreferencesImplHolder.editor.commit();
    }

    @Override
    public void update(DownloadRecord downloadRecord) {

    }

    @Override
    public void delete(DownloadRecord downloadRecord) {
        SharedPreferencesImplHolder.editor.remove(downloadRecord.getKey());
        SharedPreferencesImplHolder.editor.commit();
    }

    @Override
    public void query(DownloadRecord downloadRecord) {

    }

    @Override
    public boolean contains(DownloadRecord downloadRecord) {
        return SharedPreferencesImplHolder.sharedPreferences.contains(downloadRecord.getKey());
    }

    @Override
    public Object getValue(Object key) {
        // A missing key yields an empty string rather than null, so a missing key reads the same
        // as a stored empty value.
        return SharedPreferencesImplHolder.sharedPreferences.getString(key.toString(),"");
    }

    @Override
    public void clear() {
        // Once committed, this removes every key in the "download" file, not only download records
        // written by save.
        SharedPreferencesImplHolder.editor.clear();
        SharedPreferencesImplHolder.editor.commit();
    }
}
