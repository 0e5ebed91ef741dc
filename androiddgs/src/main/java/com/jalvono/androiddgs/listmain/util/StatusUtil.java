/*
 * Turns a numeric status code into its localized label, reading the string resources through the
 * application context returned by DGSApplication.getContextObject.
 */
package com.jalvono.androiddgs.listmain.util;

import com.jalvono.androiddgs.DGSApplication;
import com.jalvono.androiddgs.R;

public class StatusUtil {
    /**
     * Codes 0 through 9 and 11 each map to one string resource, and 0 gives the all-statuses
     * label. Any other value, such as 10 or a negative number, matches no case and returns null,
     * so callers must handle null.
     */
    public static String repalceStatus(int status) {
        String data = null;
        switch (status) {
            case 0:
                data = DGSApplication.getContextObject().getString(R.string.fd_status_all);
                break;
            case 1:
                data = DGSApplication.getContextObject().getString(R.string.fd_status_1);
                break;
            case 2:
                data = DGSApplication.getContextObject().getString(R.string.fd_status_2);
                break;
            case 3:
                data = DGSApplication.getContextObject().getString(R.string.fd_status_3);
                break;
            case 4:
                data = DGSApplication.getContextObject().getString(R.string.fd_status_4);
                break;
            case 5:
                data = DGSApplication.getContextObject().getString(R.string.fd_status_5);
                break;
            case 6:
                data = DGSApplication.getContextObject().getString(R.string.fd_status_6);
                break;
            case 7:
                data = DGSApplication.getContextObject().getString(R.string.fd_status_7);
                break;
            case 8:
                data = DGSApplication.getContextObject().getString(R.string.fd_status_8);
                break;
            case 9:
                data = DGSApplication.getContextObject().getString(R.string.fd_status_9);
                break;
            case 11:
                data = DGSApplication.getContextObject().getString(R.string.fd_status_11);
                break;
        }
        return data;
    }
}
