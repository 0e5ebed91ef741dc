/*
 * Converts JSON server replies into Java objects in two independent ways. returnjsonobject walks a
 * fixed list of top-level keys, plus the fields of one nested templateBean object, and copies each
 * value it finds into a new ReponseMessage. Each value goes either through a typed setter or into
 * the message's keyed map via setMapObj, under the same key name as in the JSON. convertToObj
 * instead fills an arbitrary class by reflection, matching each declared field name to a JSON key
 * and calling the setter built from that name. The two methods share no state, and both log the
 * exceptions they catch through MyLog and print the stack trace rather than rethrowing them.
 */
package com.jalvono.androiddgs.util;

import android.util.Log;

import com.jalvono.androiddgs.log.MyLog;
import com.jalvono.androiddgs.model.ReponseMessage;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so nothing carries over between calls; returnjsonobject needs an instance while
 * convertToObj is static.
 */
public class JsonUtil {
    /**
     * Copies known keys of a server reply into a ReponseMessage; an absent key leaves its field
     * untouched. A JSONException stops parsing at that key, yet the partly filled object is still
     * returned, never null.
     */
    public Object returnjsonobject(final JSONObject json) {


        // A fresh message per call, so any field this method does not set keeps whatever the
        // ReponseMessage constructor gives it.
        ReponseMessage re = new ReponseMessage();

        // One try block covers every key, so keys are read strictly in the order below and the
        // first one that throws leaves all later keys unread; moving a block changes which fields
        // survive a bad value.
        try {

            // getInt also accepts numeric text such as "5", but throws on JSON null or non-numeric
            // text, ending the parse here.
            if (json.has("Status")) {
                int status = json.getInt("Status");
                // Logged under the tag "message", before the value is stored.
                Log.d("message", status + "");
                re.setStatus(status);
            }
            if (json.has("success")) {
                // getBoolean takes JSON true/false and also the strings "true" or "false" in any
                // case; anything else, JSON null included, throws.
                boolean success = json.getBoolean("success");
                re.setSuccess(success);
            }

            // When both spellings are present, retCode wins.
            if (json.has("retCode") || json.has("retcode")) {
                if (json.has("retCode")) {
                    // getInt truncates a fractional number, so 3.7 or the text "3.7" gives 3.
                    Integer retcode = json.getInt("retCode");
                    re.setRetcode(retcode);
                } else {
                    Integer retcode = json.getInt("retcode");
                    re.setRetcode(retcode);
                }
            }
            // The inner has() repeats this check, so only isNull decides between storing the text
            // and storing null.
            if (json.has("clientPerPath")) {
                // getString on a JSON null would return the text "null", so isNull maps it to Java
                // null instead.
                if (json.has("clientPerPath") && !json.isNull("clientPerPath")) {
                    String clientPerPath = json.getString("clientPerPath");
                    re.setClientPerPath(clientPerPath);
                } else {
                    re.setClientPerPath(null);
                }

            }
            // Same pattern as clientPerPath: JSON null becomes Java null, any other value becomes
            // its text.
            if (json.has("serverPool")) {
                if (json.has("serverPool") && !json.isNull("serverPool")) {
                    String serverPool = json.getString("serverPool");
                    re.setServerPool(serverPool);
                } else {
                    re.setServerPool(null);
                }

            }

            // Kept as text; a JSON number such as 8 is turned into "8" by getString.
            if (json.has("passwordMinLength")) {
                if (json.has("passwordMinLength") && !json.isNull("passwordMinLength")) {
                    String passwordMinLength = json.getString("passwordMinLength");
                    re.setPasswordMinLength(passwordMinLength);
                } else {
                    // An explicit null falls back to "6"; an absent key leaves the field as it
                    // was.
                    re.setPasswordMinLength("6");
                }

            }
            if (json.has("isDM")) {

                // A JSON null here throws and skips every later key.
                Integer isDM = json.getInt("isDM");
                re.setIsDM(isDM);
            }
            // Same getInt rule as above; a JSON null or a non-numeric string throws and ends
            // parsing.
            if (json.has("approveNum")) {
                Integer approveNum = json.getInt("approveNum");
                re.setApproveNum(approveNum);
            }
            if (json.has("fdRecordList")) {
                JSONArray objs = json.getJSONArray("fdRecordList");
                // getJSONArray throws rather than returning null; empty arrays are not stored, so
                // readers see the key as missing.
                if (objs != null && objs.length() > 0)
                    re.setMapObj("fdRecordList", objs);
            }


            // getJSONObject throws on any value that is not an object, JSON null included, and
            // that ends parsing; otherwise the object is stored in the map as is.
            if (json.has("clientPatch")) {
                JSONObject obj = json.getJSONObject("clientPatch");

                if (obj != null)
                    re.setMapObj("clientPatch", obj);
            }
            // The JSON key isDGPhone is stored through setIsDG.
            if (json.has("isDGPhone")) {
                Integer isDG = json.getInt("isDGPhone");
                re.setIsDG(isDG);
            }

            if (json.has("isMDM")) {
                Integer ismdm = json.getInt("isMDM");
                re.setIsMDM(ismdm);
            }

            // Unlike clientPerPath, no isNull check is made here, so a JSON null is stored as the
            // text "null".
            if (json.has("fullName")) {
                String fullName = json.getString("fullName");
                re.setFullName(fullName);
            }
            if (json.has("entrustedName")) {
                String entrustedName = json.getString("entrustedName");
                re.setEntrustedName(entrustedName);
            }

            if (json.has("userId")) {
                String userId = json.getString("userId");
                re.setUserId(userId);
            }
            // Stored without a length check, unlike fdRecordList, so an empty list still reaches
            // the message.
            if (json.has("list")) {
                JSONArray jsonArray = json.getJSONArray("list");
                re.setArrayList(jsonArray);
            }
            if (json.has("total")) {

                // Stored boxed in the map, so readers must cast to Integer.
                re.setMapObj("total", json.getInt("total"));
            }
            // Stored boxed in the map, so readers must cast to Boolean.
            if (json.has("isEnd")) {

                re.setMapObj("isEnd", json.getBoolean("isEnd"));
            }

            // A JSON null or a non-numeric value throws here and leaves every later key unread.
            if (json.has("nextType")) {

                re.setNextType(json.getInt("nextType"));
            }
            // grade is read twice: here as the next grade and below into the map.
            if (json.has("grade")) {

                re.setNextGrade(json.getInt("grade"));
            }
            if (json.has("fdClassification")) {
                boolean isNull = json.isNull("fdClassification");
                // A null fdClassification leaves the map entry unset.
                if (isNull)
                    ;
                else
                    re.setMapObj("fdClassification", json.getInt("fdClassification"));
            }
            if (json.has("needGetNextApprover")) {

                re.setNeedGetNextApprover(json.getBoolean("needGetNextApprover"));
            }

            if (json.has("modifyPassword")) {

                re.setModifyPassword(json.getBoolean("modifyPassword"));
            }
            // Read with the same getInt rules, into its own setter rather than the map.
            if (json.has("noApproveNum")) {

                re.setNoApproveNum(json.getInt("noApproveNum"));
            }

            // Kept whole in the map under fdTemplateBean; the templateBean key further down is a
            // different key whose fields are copied one by one.
            if (json.has("fdTemplateBean")) {
                JSONObject obj = json.getJSONObject("fdTemplateBean");

                if (obj != null)
                    re.setMapObj("fdTemplateBean", obj);
            }
            if (json.has("fdMailBean")) {
                JSONObject obj = json.getJSONObject("fdMailBean");

                if (obj != null)
                    re.setMapObj("fdMailBean", obj);
            }
            if (json.has("applyReason")) {
                // getString never returns null; a JSON null arrives as the text "null" and is
                // stored as such.
                String obj = json.getString("applyReason");

                if (obj != null)
                    re.setMapObj("applyReason", obj);
            }
            if (json.has("workflowId")) {
                String obj = json.getString("workflowId");

                if (obj != null)
                    re.setMapObj("workflowId", obj);
            }
            if (json.has("recordId")) {
                String obj = json.getString("recordId");

                if (obj != null)
                    re.setMapObj("recordId", obj);
            }
            // Same value as the next grade set above, stored again here boxed as Integer.
            if (json.has("grade")) {
                Integer obj = json.getInt("grade");

                re.setMapObj("grade", obj);
            }
            // Stored boxed as Integer under type.
            if (json.has("type")) {
                Integer obj = json.getInt("type");

                re.setMapObj("type", obj);
            }
            if (json.has("downLoadDocumentPath")) {
                String obj = json.getString("downLoadDocumentPath");

                if (obj != null)
                    re.setMapObj("downLoadDocumentPath", obj);
            }
            // The JSON key path is stored as the document preview path.
            if (json.has("path")) {

                String path = json.getString("path");
                re.setDocPreviewPath(path);

            }


            // This and the three array keys after it follow the fdRecordList rule: a non-array
            // value throws and ends parsing, and an empty array is not stored.
            if (json.has("approveList")) {
                JSONArray objs = json.getJSONArray("approveList");
                if (objs != null && objs.length() > 0)
                    re.setMapObj("approveList", objs);

            }

            if (json.has("userList")) {
                JSONArray objs = json.getJSONArray("userList");
                if (objs != null && objs.length() > 0)
                    re.setMapObj("userList", objs);

            }

            if (json.has("approverList")) {
                JSONArray objs = json.getJSONArray("approverList");
                if (objs != null && objs.length() > 0)
                    re.setMapObj("approverList", objs);

            }

            if (json.has("nodes")) {
                JSONArray objs = json.getJSONArray("nodes");
                if (objs != null && objs.length() > 0)
                    re.setMapObj("nodes", objs);

            }

            // Kept as text; a number is converted by getString and a JSON null becomes "null".
            if (json.has("ManagerHardID")) {
                String hardid = json.getString("ManagerHardID");
                re.setManagerHardID(hardid);
            }
            if (json.has("ManagerIP")) {

                String managerip = json.getString("ManagerIP");
                re.setManagerIP(managerip);
            }


            // Read only for the log; a value of the wrong type still throws and ends parsing.
            if (json.has("IsAuthenticationEn")) {

                boolean isauthent = json.getBoolean("IsAuthenticationEn");
                Log.d("IsAuthenticationEn", isauthent + "");
            }


            // PatchVersion is read and logged here and again further down, so one reply gives two
            // identical log lines.
            if (json.has("PatchVersion")) {

                String patchversion = json.getString("PatchVersion");
                Log.d("PatchVersion", patchversion + "");
            }

            if (json.has("IsUpdateEnable")) {
                Boolean isupdataenable = json.getBoolean("IsUpdateEnable");

            }
            if (json.has("ManagerGroupIp")) {
                String manageripgroup = json.getString("ManagerGroupIp");

            }
            if (json.has("PatchVersion")) {

                String patchversion = json.getString("PatchVersion");
                Log.d("PatchVersion", patchversion + "");
            }
            if (json.has("mdmVersion")) {
                if (!json.isNull("mdmVersion")) {
                    String mdmVersion = json.getString("mdmVersion");
                    // mdmVersion comes as text; non-numeric text throws NumberFormatException,
                    // which is not caught here and reaches the caller.
                    re.setMdmVersion(Integer.parseInt(mdmVersion));
                }

            }
            // Read directly as a number, unlike mdmVersion, which is parsed from text.
            if (json.has("dgVersion")) {
                int dgVersion = json.getInt("dgVersion");
                re.setDgVersion(dgVersion);
            }
            // The JSON key version is stored as the DGS version.
            if (json.has("version")) {
                String version = json.getString("version");
                re.setDgsVersion(version);
            }
            // Same getJSONObject rule as clientPatch; the whole object is kept under mdmTemplate.
            if (json.has("mdmTemplate")) {
                JSONObject mdmTemplateStrategyValue = json.getJSONObject("mdmTemplate");

                if (mdmTemplateStrategyValue != null)
                    re.setMapObj("mdmTemplate", mdmTemplateStrategyValue);
            }

            // Present only on policy replies. Several fields below are reset to defaults first, so
            // each such reply overwrites earlier policy values.
            if (json.has("templateBean")) {

                // A templateBean that is not an object throws here, skipping every policy field
                // and UninstallCode.
                JSONObject jsonstrategy = json.getJSONObject("templateBean");
                // These three keys get no default, so when they are absent the fields keep the
                // ReponseMessage default.
                if (jsonstrategy.has("decryptSlot")) {
                    String decryptslot = jsonstrategy.getString("decryptSlot");
                    re.setDecryptSlot(decryptslot);
                }
                if (jsonstrategy.has("cryptoSlot")) {
                    String cryptoSlot = jsonstrategy.getString("cryptoSlot");
                    re.setCryptoSlot(cryptoSlot);
                }
                if (jsonstrategy.has("enterpriseId")) {
                    String enterpriseid = jsonstrategy.getString("enterpriseId");
                    re.setEnterpriseId(enterpriseid);
                }

                // Default 0 holds when the key is absent or null.
                re.setSecurityClassification(0);
                if (jsonstrategy.has("securityClassification")) {
                    if (!jsonstrategy.isNull("securityClassification")) {
                        Integer securityClassification = jsonstrategy.getInt("securityClassification");
                        re.setSecurityClassification(securityClassification);
                    }

                }


                // Default false when the key is absent, but a JSON null under storeDecryptFile
                // throws, because no isNull check is made.
                re.setStoreDecryptFile(false);
                if (jsonstrategy.has("storeDecryptFile")) {
                    boolean storeDecryptFile = jsonstrategy.getBoolean("storeDecryptFile");
                    re.setStoreDecryptFile(storeDecryptFile);
                }
                // Absence gives false; a JSON null throws through getBoolean.
                if (jsonstrategy.has("isOffline")) {
                    boolean isOffline = jsonstrategy.getBoolean("isOffline");
                    re.setOffline(isOffline);
                } else
                    re.setOffline(false);

                // For example, 2 keeps 2, while 3 or 0 gives 1.
                if (jsonstrategy.has("timeType")) {
                    if (!jsonstrategy.isNull("timeType")) {
                        int timeType = jsonstrategy.getInt("timeType");
                        // Only 2 is kept; any other number, null or absence becomes 1.
                        if (timeType == 2) {
                            re.setTimeType(timeType);
                        } else
                            re.setTimeType(1);
                    } else
                        re.setTimeType(1);

                } else
                    re.setTimeType(1);


                // Both absence and JSON null give "", so readers never see null here from this
                // path.
                if (jsonstrategy.has("endTime")) {
                    if (!jsonstrategy.isNull("endTime")) {
                        String endTime = jsonstrategy.getString("endTime");
                        re.setEndTime(endTime);
                    } else
                        re.setEndTime("");
                } else
                    re.setEndTime("");


                // get() returns JSONObject.NULL for null, whose text is "null", so a null
                // offLineTime leaves the field untouched.
                if (jsonstrategy.has("offLineTime") && !jsonstrategy.get("offLineTime").toString().equals("null")) {
                    // getLong takes a number or numeric text, so both 1500 and "1500" give 1500.
                    Long offlinetime = jsonstrategy.getLong("offLineTime");

                    re.setOffLineTime(offlinetime);
                    Log.d("offline", offlinetime + "");
                }


                // Read only for the log; a non-numeric value still throws and ends parsing.
                if (jsonstrategy.has("StrategyType")) {
                    int strategytype = jsonstrategy.getInt("StrategyType");
                    Log.d("StrategyType", strategytype + "");
                }

                // Template version and id are stored as text, with no default when absent.
                if (jsonstrategy.has("templateVersion")) {
                    String templateVersion = jsonstrategy.getString("templateVersion");
                    re.setTemplateVersion(templateVersion);
                }
                if (jsonstrategy.has("templateId")) {
                    String templateid = jsonstrategy.getString("templateId");
                    re.setTemplateId(templateid);
                }
                // Watermark flags default to false and the content to "" when absent or null.
                if (jsonstrategy.has("watermark")) {

                    if (!jsonstrategy.isNull("watermark")) {
                        boolean watermark = jsonstrategy.getBoolean("watermark");
                        re.setWatermark(watermark);
                    } else {
                        re.setWatermark(false);
                    }
                } else {
                    re.setWatermark(false);
                }
                if (jsonstrategy.has("dotWatermark")) {

                    if (!jsonstrategy.isNull("dotWatermark")) {
                        boolean dotWatermark = jsonstrategy.getBoolean("dotWatermark");
                        re.setDotWatermark(dotWatermark);
                    } else {
                        re.setDotWatermark(false);
                    }
                } else {
                    re.setDotWatermark(false);
                }
                if (jsonstrategy.has("watermarkContent")) {
                    if (!jsonstrategy.isNull("watermarkContent")) {
                        String watermarkContent = jsonstrategy.getString("watermarkContent");
                        re.setWatermarkContent(watermarkContent);
                    } else {
                        re.setWatermarkContent("");
                    }
                } else {
                    re.setWatermarkContent("");
                }
                // Image, text and text class have no null check: a JSON null is stored as "null",
                // and an absent key leaves the field unchanged.
                if (jsonstrategy.has("watermarkImg")) {
                    String watermarkImg = jsonstrategy.getString("watermarkImg");
                    re.setWatermarkImg(watermarkImg);
                }
                if (jsonstrategy.has("watermarkText")) {
                    String watermarkText = jsonstrategy.getString("watermarkText");
                    re.setWatermarkText(watermarkText);
                }
                if (jsonstrategy.has("watermarkTextClass")) {
                    String watermarkTextClass = jsonstrategy.getString("watermarkTextClass");
                    re.setWatermarkTextClass(watermarkTextClass);
                }
                // Unlike watermarkPosition, there is no default, and a JSON null throws.
                if (jsonstrategy.has("watermarkStyle")) {
                    re.setWatermarkStyle(jsonstrategy.getInt("watermarkStyle"));
                }
                // Position falls back to 1 on absence or JSON null.
                if (jsonstrategy.has("watermarkPosition")) {
                    if (!jsonstrategy.isNull("watermarkPosition")) {
                        re.setWatermarkPosition(jsonstrategy.getInt("watermarkPosition"));
                    } else {
                        re.setWatermarkPosition(1);
                    }
                } else {
                    re.setWatermarkPosition(1);
                }
                // Counts, format, transparency and display condition fall back to 1 when the key
                // is absent.
                if (jsonstrategy.has("horizontalCount")) {
                    if (!jsonstrategy.isNull("horizontalCount")) {
                        re.setHorizontalCount(jsonstrategy.getInt("horizontalCount"));
                    } else {
                        re.setHorizontalCount(1);
                    }
                } else {
                    re.setHorizontalCount(1);
                }
                if (jsonstrategy.has("verticalCount")) {
                    if (!jsonstrategy.isNull("verticalCount")) {
                        re.setVerticalCount(jsonstrategy.getInt("verticalCount"));
                    } else {
                        re.setVerticalCount(1);
                    }
                } else {
                    re.setVerticalCount(1);
                }

                // Font and color, further down, are plain text with no default and no null check.
                if (jsonstrategy.has("watermarkFont")) {
                    String watermarkFont = jsonstrategy.getString("watermarkFont");
                    re.setWatermarkFont(watermarkFont);
                }

                // Font size falls back to 1 on absence or JSON null, so readers cannot tell a sent
                // 1 from a missing value.
                if (jsonstrategy.has("watermarkFontSize")) {
                    if (!jsonstrategy.isNull("watermarkFontSize")) {
                        re.setWatermarkFontSize(jsonstrategy.getInt("watermarkFontSize"));
                    } else {
                        re.setWatermarkFontSize(1);
                    }

                } else {
                    re.setWatermarkFontSize(1);
                }

                // A JSON null here is stored as the text "null".
                if (jsonstrategy.has("watermarkColor")) {
                    String watermarkColor = jsonstrategy.getString("watermarkColor");
                    re.setWatermarkColor(watermarkColor);
                }
                if (jsonstrategy.has("watermarkFormat")) {
                    if (!jsonstrategy.isNull("watermarkFormat")) {
                        re.setWatermarkFormat(jsonstrategy.getInt("watermarkFormat"));
                    } else {
                        re.setWatermarkFormat(1);
                    }

                } else {
                    re.setWatermarkFormat(1);
                }
                if (jsonstrategy.has("watermarkTransparency")) {
                    if (!jsonstrategy.isNull("watermarkTransparency")) {
                        re.setWatermarkTransparency(jsonstrategy.getInt("watermarkTransparency"));
                    } else {
                        re.setWatermarkTransparency(1);
                    }

                } else {
                    re.setWatermarkTransparency(1);
                }

                // Display condition falls back to 1 on absence or JSON null, the last of the
                // watermark defaults.
                if (jsonstrategy.has("displayCondition")) {
                    if (!jsonstrategy.isNull("displayCondition")) {
                        re.setDisplayCondition(jsonstrategy.getInt("displayCondition"));
                    } else {
                        re.setDisplayCondition(1);
                    }
                } else {
                    re.setDisplayCondition(1);
                }
            }
            if (json.has("UninstallCode")) {
                String unstallcode = json.getString("UninstallCode");

            }

        } catch (JSONException e) {
            // Logged and printed, then control falls through to return whatever was set before the
            // failing key.
            MyLog.e("JsonUtil", "JSON转换异常——" + e.toString());
            e.printStackTrace();
        }
        // The same object is returned on success and after a JSONException.
        return re;
    }
    /**
     * Fills a new clazz instance by calling set<Field> for every declared field whose exact name
     * is a key in jsonObject. Returns null for null or empty input and for any reflective or JSON
     * failure.
     */
    public static <T> T convertToObj(JSONObject jsonObject, Class<T> clazz) {
        // Stays null when the input is null or empty.
        T obj = null;
        // A null or empty jsonObject returns null without touching clazz; a null clazz with a
        // non-empty object throws NullPointerException at the next line, which is outside the try.
        if (jsonObject != null && jsonObject.length() > 0) {
            // Only fields declared on clazz itself are covered; inherited fields are never set.
            // Their order is not fixed, so setter calls have no guaranteed order.
            Field[] fields = clazz.getDeclaredFields();
            try {
                // Needs an accessible no-arg constructor, or InstantiationException or
                // IllegalAccessException makes the result null.
                obj = clazz.newInstance();
                for (int i = 0; i < fields.length; i++) {
                    // The exact field name doubles as the JSON key, so matching is case-sensitive:
                    // field userId does not match key UserId.
                    String subFieldName = fields[i].getName();
                    // Skips serialVersionUID and compiler-generated fields, which have no setter.
                    if (subFieldName.equalsIgnoreCase("serialVersionUID") || fields[i].isSynthetic()) {
                        continue;
                    }
                    // Field userId maps to setUserId, and the parameter type must equal the field
                    // type exactly.
                    subFieldName = subFieldName.substring(0, 1).toUpperCase() + subFieldName.substring(1);
                    // Looked up before the key check, so every remaining field needs a public
                    // setter even when the JSON lacks its key; otherwise NoSuchMethodException
                    // makes the result null.
                    Method meth = clazz.getMethod("set" + subFieldName, fields[i].getType());
                    // A key absent from the JSON leaves the field at whatever the no-arg
                    // constructor set.
                    if (jsonObject.has(fields[i].getName())) {
                        // get returns the raw JSON value: Integer, Long, Double, Boolean, String,
                        // JSONObject, JSONArray or JSONObject.NULL.
                        Object valObj = jsonObject.get(fields[i].getName());
                        // JSON null, blank text and "null" are skipped, keeping the field's
                        // default.
                        if(CommUtil.isNullOrBlank(valObj) || valObj.toString().equals("null")){
                            continue;
                        }
                        // The raw JSON value is passed: Integer unboxes into int and widens into
                        // long, but a number given to a String setter throws
                        // IllegalArgumentException.
                        meth.invoke(obj, valObj);
                    }
                }
                // Reached only when every field passed; any caught exception below skips this
                // return.
                return obj;
            } catch (SecurityException e) {
                // Each catch logs the exception name and message with MyLog, prints the stack
                // trace and falls through, so the caller gets null. Exceptions not listed, such as
                // NullPointerException, are not caught and reach the caller.
                MyLog.e("JsonUtil", "SecurityException——" + e.toString());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                MyLog.e("JsonUtil", "IllegalArgumentException——" + e.toString());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                MyLog.e("JsonUtil", "IllegalAccessException——" + e.toString());
                e.printStackTrace();
            } catch (InstantiationException e) {
                MyLog.e("JsonUtil", "InstantiationException——" + e.toString());
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                MyLog.e("JsonUtil", "NoSuchMethodException——" + e.toString());
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                // A setter that throws arrives wrapped in InvocationTargetException, so an
                // exception inside a setter also gives null.
                MyLog.e("JsonUtil", "InvocationTargetException——" + e.toString());
                e.printStackTrace();
            } catch (JSONException e) {
                MyLog.e("JsonUtil", "JSONException——" + e.toString());
                e.printStackTrace();
            }
            // a failed conversion yields null rather than a partly filled object
            obj = null;
        }
        // Null for null or empty input and after any caught failure, otherwise never reached with
        // a value, since success returns inside the try.
        return obj;
    }

}
