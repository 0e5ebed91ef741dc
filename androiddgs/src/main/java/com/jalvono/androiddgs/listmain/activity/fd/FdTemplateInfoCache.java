/*
 * Holds two text input fields and two switches as public fields that callers set and read
 * directly.
 */
package com.jalvono.androiddgs.listmain.activity.fd;

import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.SwitchCompat;

final class FdTemplateInfoCache {
    public TextInputEditText days;
    public TextInputEditText times;
    public SwitchCompat print;
    public SwitchCompat modify;
}
