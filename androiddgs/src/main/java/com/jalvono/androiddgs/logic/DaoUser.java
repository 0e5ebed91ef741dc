/*
 * Builds ContentValues rows for a device authorization table, one for inserting a new record and
 * one for updating an existing one. Both methods pass the incoming enterprise id bytes to
 * DGAuthor.GetEnterpriseID. They then rebuild a string from that same array and keep only its
 * first eight characters.
 */
package com.jalvono.androiddgs.logic;

import android.content.ContentValues;
import android.content.Context;

import com.jalvono.androiddgs.JavaNativeInter.DGAuthor;
import com.jalvono.androiddgs.model.PhoneMessage;

public class DaoUser {
    /**
     * Only getinsertvalues reads this, to look up the device id.
     */
    private Context context;

    public DaoUser(Context context) {
        this.context = context;
    }

    /**
     * 在数据库中添加用户设备授权信息
     */
    public ContentValues getinsertvalues(String enterpriseId1, String decryptDevID, String authcode, String EncodeDevID) {

        String enterpriseid2 = null;
        DGAuthor dgAuthor = new DGAuthor();
        // getBytes uses the platform default charset. The same array is handed to GetEnterpriseID
        // and then read back into a string.
        byte[] authcheck = enterpriseId1.getBytes();
        if (dgAuthor.GetEnterpriseID(authcheck)) {
        }
        enterpriseid2 = new String(authcheck);
        // substring(0, 8) throws StringIndexOutOfBoundsException if the rebuilt string is shorter
        // than eight characters, for example when the input is six bytes long.
        String enterpriseid1 = enterpriseid2.substring(0, 8);

        ContentValues deviceauthValue = new ContentValues();
        deviceauthValue.put("deviceid", PhoneMessage.getDeviceID(context));
        // randomcode, authorkey, uninstallcode and nullifycode are written as empty strings rather
        // than left out of the row.
        deviceauthValue.put("randomcode", "");
        deviceauthValue.put("enterpriseid", enterpriseid1);
        System.out.printf("enterpriseid2 : %s \n", enterpriseid1);
        deviceauthValue.put("securitylevel", decryptDevID);
        deviceauthValue.put("selfcode", authcode);
        deviceauthValue.put("encodesecurity", EncodeDevID);
        deviceauthValue.put("authorkey", "");
        deviceauthValue.put("uninstallcode", "");
        deviceauthValue.put("nullifycode", "");
        return deviceauthValue;
    }

    /**
     * @param authcode       传过来的授权码
     * @param encodesecurity 传过来的密钥
     */
    public ContentValues getupdatevalues(String enterpriseId1, String decryptDevID, String authcode, String encodesecurity) {
        String enterpriseid2 = null;
        DGAuthor dgAuthor = new DGAuthor();
        byte[] authcheck = enterpriseId1.getBytes();
        if (dgAuthor.GetEnterpriseID(authcheck)) {
        }
        enterpriseid2 = new String(authcheck);
        String enterpriseid1 = enterpriseid2.substring(0, 8);

        // Carries the same columns as getinsertvalues except deviceid, so an update built from
        // this row leaves that column as it was.
        ContentValues deviceauthValue = new ContentValues();
        deviceauthValue.put("randomcode", "");
        deviceauthValue.put("enterpriseid", enterpriseid1);
        System.out.printf(" enterpriseid 1: %s\n", enterpriseid1);
        deviceauthValue.put("securitylevel", decryptDevID);
        deviceauthValue.put("selfcode", authcode);
        deviceauthValue.put("encodesecurity", encodesecurity);
        deviceauthValue.put("authorkey", "");
        deviceauthValue.put("uninstallcode", "");
        deviceauthValue.put("nullifycode", "");
        return deviceauthValue;
    }
}
