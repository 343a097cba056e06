// 中国移动认证SDK的替身（stand-in）：真正的运营商SDK在此无法获得。
// 运营商的应答取自本机SIM卡号码（TelephonyManager.getLine1Number()），调用同步完成。
package com.cmic.gen.sdk.auth;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

public class c_2 {

    private static final String TAG = "c_2";

    private static c_2 instance;

    private static boolean debugMode = false;

    private Context context;

    // 结果回调，在调用返回前执行
    public interface Callback {
        void onSuccess(String mobile, String token);

        void onFailure(String message);
    }

    public static synchronized c_2 getInstance(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        Context appContext = context.getApplicationContext();
        instance.context = appContext != null ? appContext : context;
        return instance;
    }

    // 开启后以 android.util.Log 打印每次调用
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    // 预取号：脱敏号码和预取号token
    public void preLogin(Callback callback) {
        answer("preLogin", callback);
    }

    // 登录取号：脱敏号码和登录token
    public void login(Callback callback) {
        answer("login", callback);
    }

    // 本机号码校验：脱敏号码和校验token
    public void getMobileCode(Callback callback) {
        answer("getMobileCode", callback);
    }

    private void answer(String call, Callback callback) {
        String mobile = maskedLineNumber(context);
        if (mobile == null) {
            if (debugMode) {
                Log.d(TAG, call + " 失败：未获取到本机号码");
            }
            callback.onFailure("未获取到本机号码");
            return;
        }
        String token = UUID.randomUUID().toString();
        if (debugMode) {
            Log.d(TAG, call + " 成功：" + mobile);
        }
        callback.onSuccess(mobile, token);
    }

    /**
     * 本机号码（取末11位）脱敏为 前3位 + **** + 后4位，供三个替身SDK共用
     *
     * @return 脱敏号码；无号码、不足11位或无权限读取时为 null
     */
    @SuppressWarnings("deprecation")
    public static String maskedLineNumber(Context context) {
        String number;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            number = manager == null ? null : manager.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (digits.length() < 11) {
            return null;
        }
        digits = digits.substring(digits.length() - 11);
        return digits.substring(0, 3) + "****" + digits.substring(7);
    }
}
