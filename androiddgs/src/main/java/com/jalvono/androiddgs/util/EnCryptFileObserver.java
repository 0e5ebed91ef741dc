/*
 * Watches one path through FileObserver, which reports nothing until startWatching is called, and
 * logs each event code it receives.
 */
package com.jalvono.androiddgs.util;

import android.os.FileObserver;
import android.os.Handler;
import android.util.Log;

public class EnCryptFileObserver extends FileObserver {

    public static final int FILECREATEDNOTE = 999;

    // set up a file path to monitor
    public String path = null;

    public Handler encryptServiceHandler;

    public EnCryptFileObserver(String path, Handler handler) {
        super(path);
        this.path = path;
        encryptServiceHandler = handler;
        Log.e("EnCryptFileObserver()", "EnCryptFileObserver()");
    }

    @Override
    public void onEvent(int event, String path) {
        // event is a bit mask, so it equals ALL_EVENTS only when every bit is set; single events
        // such as a create fall to default and log their number.
        switch (event) {
            case FileObserver.ALL_EVENTS:
                Log.d("ALL_EVENTS", "ALL_EVENTS ");
                break;
            default:
                Log.d("Default_EVENTS", event + "");
                break;
        }
    }

}
