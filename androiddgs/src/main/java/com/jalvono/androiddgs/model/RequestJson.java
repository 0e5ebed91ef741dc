/*
 * Builds the JSON object that identifies this device, taking static values from PhoneMessage and
 * querying it with the stored Context for the device ID, network state and MAC address. Each call
 * to requestjson builds a new object.
 */
package com.jalvono.androiddgs.model;

import android.content.Context;

import com.jalvono.androiddgs.log.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestJson {
    /**
     * Used by the calls that need Android services: the device ID, the network check and the Wi-Fi
     * MAC lookup.
     */
    private Context mcontext;

    public RequestJson(Context context) {
        this.mcontext = context;
    }

    public JSONObject requestjson() {
        JSONObject getjson =new JSONObject();
        try{

            getjson.put("type","Android");
            getjson.put("version", PhoneMessage.ClientVersion);
            getjson.put("name",PhoneMessage.computername);
            getjson.put("deviceType",PhoneMessage.devicetype);
            getjson.put("hardId",PhoneMessage.getDeviceID(mcontext));
            getjson.put("system","Android" + PhoneMessage.ostype);
            getjson.put("pageName","client");
            // Reads the MAC from Wi-Fi info when a network is available, and otherwise falls back
            // to the busybox lookup.
            if (PhoneMessage.isNetworkAvailable(mcontext)){
                getjson.put("mac", PhoneMessage.getLocalMacAddressFromWifiInfo(mcontext));
            }else {
                getjson.put("mac",PhoneMessage.getLocalMacAddressFromBusybox());
            }
        }catch (JSONException e){
            MyLog.e("RequestJson", "异常——" + e.toString());
            e.printStackTrace();
        }

        return getjson;
    }

}
