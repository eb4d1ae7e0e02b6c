/*
 * Builds and signs the parameter map sent with network requests. setPub copies the caller's
 * parameters, adds device, platform, time, version and login fields, then sets "sg" to the
 * lowercase MD5 of the sorted, lowercased query string followed by a token. The token comes from
 * the stored user when one exists, otherwise from the shared URL config. getAes calls setPub and
 * also puts an encrypted form of all parameters under "aes". Login state is read from the first
 * UserInfo row, through a DataBase that each getInstance call rebuilds.
 */
package com.evrebex.net;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import co.zenlenix.global.ByAppController;
import co.zenlenix.utils.ByAppUtil;
import co.zenlenix.utils.ByDateUtil;
import co.zenlenix.utils.ByL;
import co.zenlenix.utils.ByMD5Util;
import co.rensalin.global.UrlConfig;

import com.evrebex.db.DataBase;
import com.evrebex.db.bean.UserInfo;
import com.evrebex.utils.AECUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParameterUtils {
    public static ParameterUtils parameterUtils;
    private static DataBase<UserInfo, Integer> dataBase = null;

    public static ParameterUtils getInstance() {
        if (parameterUtils == null) {
            parameterUtils = new ParameterUtils();
        }
        // A fresh DataBase is bound on every call, not only the first, so callers must go through
        // getInstance before getUserInfo or setPub.
        dataBase = new DataBase(ByAppController.getInstance().getContext(), UserInfo.class);
        return parameterUtils;
    }

    /**
     * 获取引用当前版本
     */
    public String getVersion() {
        PackageManager pm = ByAppController.getInstance().getContext().getPackageManager();
        // Returned when the package lookup fails.
        String version = "1.0.1";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(ByAppController.getInstance().getContext().getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    public UserInfo getUserInfo() {
        List<UserInfo> infolist;
        try {
            // Only the first row counts as the logged-in user; an empty table and a SQL error both
            // mean logged out (null).
            infolist = dataBase.queryAll();
        } catch (SQLException e) {
            return null;
        }
        if (infolist.size() > 0) {
            return infolist.get(0);
        }
        return null;
    }


    public Map<String, String> getAes(Map<String, String> map, String url) {
        // sg is already in reMap here, so it is included in the encrypted text.
        Map<String, String> reMap = setPub(map, url);
        String str = new String();
        Iterator<String> iterator = reMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = reMap.get(key);
            // Every pair gets a leading "&", so {a=1} gives "&a=1"; pairs follow HashMap iteration
            // order, not sorted order.
            str = str + "&" + key + "=" + value;
        }
        ByL.d("加密前：" + str);
        try {
            String result = AECUtils.encrypt(str);
            ByL.d("加密后：" + result);
            // If encryption throws, reMap is returned without an "aes" entry.
            reMap.put("aes", result);
        } catch (Exception e) {
            ByL.d("————————————加密失败————————————");
        }
        return reMap;
    }

    public Map<String, String> setPub(Map<String, String> map, String url) {
        UserInfo info = getUserInfo();
        // A new map, so the caller's map is left unchanged; caller keys that share a name with the
        // fixed fields below are overwritten.
        Map<String, String> paramsPub = new HashMap<>();//参数
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = map.get(key);
            paramsPub.put(key, value);
        }
        paramsPub.put("devicetoken", JPushInterface.getRegistrationID(ByAppController.getInstance().getContext()));//极光服务器注册ID
        paramsPub.put("devicename", Build.BRAND + "—" + Build.MODEL);//设备名称
        paramsPub.put("accounttype", "2");
        paramsPub.put("time", ByDateUtil.getTime() + "");//时间戳
        paramsPub.put("platform", "android");//平台
        //上传服务端接口校验 版本 ，通知服务端是否升级
        paramsPub.put("version", getVersion());//版本号


        if (info == null) {
            // Not logged in: the uuid comes from the device helper and the MD5 suffix is the
            // shared token from UrlConfig.
            paramsPub.put("uuid", ByAppUtil.getOnly(null));////设备唯一标志
            ByL.e("uuid", "uuid: " + ByAppUtil.getOnly(null));
            //登录标示
            paramsPub.put("islogin", "false");
            ByL.e("++++", "原参数：" + sort(paramsPub).toLowerCase());
            //md5加密字符串
            paramsPub.put("sg", ByMD5Util.md5(sort(paramsPub).toLowerCase() + UrlConfig.Companion.getToken()).toLowerCase());
        } else {
            //设备唯一标志
            paramsPub.put("uuid", info.getUuid());
            ByL.e("uuid", "uuid: " + info.getUuid());
            //登录标示
            paramsPub.put("islogin", "true");
            // sg is computed before it is added, so it never signs itself; keys and values are
            // lowercased only after joining.
            String content = sort(paramsPub);
            if (!TextUtils.isEmpty(content)) {
                content = content.toLowerCase();
            } else {
                ByL.e("+++++++++++++++++++++++++++++++++++警告：sort为空+++++++++++++++++++++++++++++++++++++++");
            }

            // The stored user's token replaces the shared one as the MD5 suffix; an empty token is
            // only logged.
            String token = info.getToken();
            if (!TextUtils.isEmpty(token)) {
                token = info.getToken();
            } else {
                ByL.e("+++++++++++++++++++++++++++++++++++警告：token为空+++++++++++++++++++++++++++++++++++++");
            }
            ByL.e("待加密数据：" + content);
            //md5加密字符串
            paramsPub.put("sg", ByMD5Util.md5(content + token).toLowerCase());
        }
        return paramsPub;
    }


    /**
     * 排序
     * 拼接字符串
     * 排列生成规则：param=paramValue&param=paramValue
     */
    private String sort(Map<String, String> paramsMap) {
        // Keys are sorted in String natural order, which is case-sensitive, so uppercase keys come
        // before lowercase ones.
        List<String> sortedLsit = new ArrayList<String>();
        Iterator<String> iterator = paramsMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            sortedLsit.add(key);
        }
        Collections.sort(sortedLsit);
        StringBuilder sb = new StringBuilder();
        for (String key : sortedLsit) {
            // The list is never empty inside the loop, so every pair gets a leading "&" and
            // substring(1) below strips the first one; for example {b=2, a=1} builds "&a=1&b=2"
            // and returns "a=1&b=2".
            if (sortedLsit.size() > 0) {
                sb.append("&");
            }
            sb.append(key);
            sb.append("=");
            sb.append(paramsMap.get(key));
        }
        try {
            // For an empty map sb is empty, substring(1, 0) throws, and "" is returned.
            return sb.toString().substring(1,sb.toString().length());
        } catch (Exception e) {
            return "";
        }

    }
}
