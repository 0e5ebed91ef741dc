/*
 * Static helpers for blank checks, a fixed version label, and grouping approval items by grade.
 */
package com.jalvono.androiddgs.util;

import com.jalvono.androiddgs.listmain.bean.ApproveListItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommUtil {

    public CommUtil(){

    }
    /**
     * Returns true if the specified value is null, blank or equals "null"
     */
    public static boolean isNullOrBlank(Object value) {
        // The "null" test is exact and untrimmed: "null" gives true, while "NULL" and " null "
        // give false because their trimmed text is not empty.
        if (value == null || value.toString().trim().equals("") || value.equals("null")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNotNullAndBlank(Object object){
        return !isNullOrBlank(object);
    }

    public static String getVersionName() {
        return "DGS v" + getVersion();
    }

    public static String getVersion() {
        // Concatenates three fixed parts with dots; getVersionName prefixes the result with "DGS
        // v".
        return "1.70" + '.' + ("20200331") + '.' + ("0");
    }

    /**
     * Groups keep the order in which each grade first appears: items with grades 2, 1, 2 give
     * [[first, third], [second]]. The map only locates a grade's existing group; the result list
     * holds the same group objects.
     */
    public static List<List<ApproveListItemBean>> groupByGrade(List<ApproveListItemBean> approverInfos) {
        List<List<ApproveListItemBean>> list = new ArrayList<>();
        Map<Integer, List<ApproveListItemBean>> map = new HashMap<>();
        List<ApproveListItemBean> sub = null;
        for (ApproveListItemBean approveListItemBean : approverInfos) {
            if (map.containsKey(approveListItemBean.getGrade())) {
                sub = map.get(approveListItemBean.getGrade());
                sub.add(approveListItemBean);
            } else {
                sub = new ArrayList<>();
                sub.add(approveListItemBean);
                list.add(sub);
                map.put(approveListItemBean.getGrade(), sub);
            }
        }
        return list;
    }

}
