/*
 * Collects a snapshot of device and app facts and serializes it to JSON for the device report. One
 * instance is cached per application context: getInstance builds a new one whenever the
 * application context differs. The constructor runs refresh, which fills the device fields and
 * then the list of granted permissions. The app list, Wi-Fi BSSID and storage state are collected
 * only when SdkPreferences does not disable them; when disabled they stay null and toJson leaves
 * their keys out.
 */
package cc.selvozo.linkaccount.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import cc.selvozo.linkaccount.config.SdkPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息，应用列表、Wi-Fi BSSID及存储状态可由接入方关闭采集
 */
public class DeviceInfo {

    /**
     * volatile lets the double-checked lookup in getInstance see a fully constructed instance.
     */
    public static volatile DeviceInfo instance;

    public final Context context;

    public String brand;
    public String model;
    public String osVersion;
    public String appVersion;
    public boolean mobileDataEnabled;
    public JSONArray permissions = new JSONArray();
    public JSONArray appList;
    public String wifiBssid;
    public String sdCardState;

    public DeviceInfo(Context context) {
        this.context = context;
        refresh();
    }

    public static DeviceInfo getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Compared by identity, so a different application context replaces the cached instance;
        // the second check inside the lock stops two threads from both building one.
        if (instance == null || instance.context != appContext) {
            synchronized (DeviceInfo.class) {
                if (instance == null || instance.context != appContext) {
                    instance = new DeviceInfo(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Fields are read again only here; toJson reports whatever the last refresh found.
     */
    public void refresh() {
        updateDeviceInfo(context);
        updatePermissionInfo(context);
    }

    public void updateDeviceInfo(Context context) {
        brand = Build.BRAND;
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        PackageManager packageManager = context.getPackageManager();
        try {
            appVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives an empty version string instead of leaving the earlier
            // value.
            appVersion = "";
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception from the telephony service is recorded as mobile data off.
            mobileDataEnabled = telephonyManager != null && telephonyManager.isDataEnabled();
        } catch (Exception e) {
            mobileDataEnabled = false;
        }
        SdkPreferences preferences = SdkPreferences.getInstance(context);
        // Reset before the switch is checked, so turning collection off drops a list kept from an
        // earlier refresh.
        appList = null;
        if (!preferences.isAppListDisabled()) {
            appList = new JSONArray();
            for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
                appList.put(packageInfo.packageName);
            }
        }
        wifiBssid = null;
        if (!preferences.isWifiBssidDisabled()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            // No Wi-Fi service or no connection info gives an empty string, which, unlike null,
            // still puts wifi_bssid in the JSON.
            wifiBssid = wifiInfo == null ? "" : wifiInfo.getBSSID();
        }
        // null when disabled, so toJson omits sd_card.
        sdCardState = preferences.isSdCardDisabled() ? null : Environment.getExternalStorageState();
    }

    /**
     * 记录应用已获得的权限
     */
    public void updatePermissionInfo(Context context) {
        // Filled in a fresh array that is assigned only at the end, so a lookup failure leaves an
        // empty list rather than the previous one.
        JSONArray granted = new JSONArray();
        try {
            String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                for (String permission : requested) {
                    // Only permissions the manifest requests are checked, and only the granted
                    // ones are kept.
                    if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                        granted.put(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.printException(e);
        }
        permissions = granted;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public boolean isMobileDataEnabled() {
        return mobileDataEnabled;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("brand", brand);
        json.put("model", model);
        json.put("os_version", osVersion);
        json.put("app_version", appVersion);
        json.put("mobile_data", mobileDataEnabled);
        json.put("permissions", permissions);
        // putOpt skips null values, so collections switched off are absent from the output rather
        // than sent as empty.
        json.putOpt("app_list", appList);
        json.putOpt("wifi_bssid", wifiBssid);
        json.putOpt("sd_card", sdCardState);
        return json;
    }
}
