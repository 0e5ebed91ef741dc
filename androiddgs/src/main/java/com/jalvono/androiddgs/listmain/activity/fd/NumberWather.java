/*
 * Rewrites the EditText's text after every edit into its normalised number form and moves the
 * cursor to the end.
 */
package com.jalvono.androiddgs.listmain.activity.fd;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 保证天数/次数输入框只含数字且不为空：去掉非数字字符和开头多余的0，清空时填"0"，最多9位，
 * 这样提交时 Integer.parseInt 不会出错
 */
public class NumberWather implements TextWatcher {
    /**
     * Nine digits at most is 999999999, which stays below Integer.MAX_VALUE (2147483647), so
     * parsing cannot overflow.
     */
    private static final int MAX_LENGTH = 9;
    private EditText editText;

    public NumberWather(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // "0" then "3" typed gives "3", not "03"
        String number = s.toString().replaceAll("[^0-9]", "").replaceFirst("^0+(?=\\d)", "");
        // Example: "12a3" becomes "123"; "0000" becomes "0", since the lookahead keeps the last
        // zero; "1234567890" is cut to "123456789".
        if (number.length() > MAX_LENGTH) {
            number = number.substring(0, MAX_LENGTH);
        }
        if (number.isEmpty()) {
            number = "0";
        }
        // Setting the text calls this again, and then nothing changes.
        if (!number.equals(s.toString())) {
            editText.setText(number);
            // setText puts the cursor at the start, so it is moved after the last digit for typing
            // to continue.
            editText.setSelection(number.length());
        }
    }
}
