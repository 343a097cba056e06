/*
 * Groups static helpers for the host app's name, connectivity, granted permissions, SIM operator
 * type and dp/px conversion. Each method queries system services or resources on every call and
 * caches nothing.
 */
package cc.selvozo.linkaccount.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cc.selvozo.linkaccount.LinkAccount;

/**
 * 环境与设备工具方法
 */
public class SdkUtils {

    /**
     * 当前接入应用的名称
     */
    public static String getAppName() {
        LinkAccount linkAccount = LinkAccount.currentInstance();
        // With no SDK instance there is no context to query, so an empty name is returned.
        if (linkAccount == null) {
            return "";
        }
        Context context = linkAccount.getApplicationContext();
        // String.valueOf turns the CharSequence label into a String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        // Only the active default network counts, so a cellular network requested separately
        // through NetworkBinder is not seen here.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        // True only when the default network is connected Wi-Fi, even if cellular data is also on.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean hasInternetAccess(Context context) {
        return isGranted(context, Manifest.permission.INTERNET);
    }

    public static boolean hasReadPhoneStatePermission(Context context) {
        return isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    private static boolean isGranted(Context context, String permission) {
        // checkCallingOrSelfPermission also passes when the calling process holds the permission,
        // not only this app.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 根据SIM卡运营商（MCC+MNC）判断运营商类型
     *
     * @return 1——中国移动 2——中国联通 3——中国电信 0——未知
     */
    public static int getOperatorType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the SIM's MCC+MNC, e.g. "46001" maps to 2; a missing service or
        // empty code returns 0.
        String operator = telephonyManager == null ? null : telephonyManager.getSimOperator();
        if (TextUtils.isEmpty(operator)) {
            return 0;
        }
        // Any code not listed, including every code from another country, returns 0.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 48 dp at density 2.75 gives 132 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(Context context, float px) {
        // Adding 0.5 before truncating rounds positive values to the nearest dp: 100 px at density
        // 3.0 gives 33.83, which becomes 33.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
