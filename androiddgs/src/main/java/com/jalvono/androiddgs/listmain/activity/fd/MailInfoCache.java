/*
 * Holds three text views as public fields that callers set and read directly.
 */
package com.jalvono.androiddgs.listmain.activity.fd;

import android.widget.TextView;

final class MailInfoCache {
    public TextView addressee;
    public TextView cc;
    public TextView mailTitle;
}
