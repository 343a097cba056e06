/*
 * Writes SDK messages to logcat under one tag. debug and printException write only while the
 * static debug flag is on; info and reportError always write. reportBizError also broadcasts the
 * error through the local broadcast manager when an SDK instance exists.
 */
package cc.selvozo.linkaccount.util;

import android.content.Intent;
import android.util.Log;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.v4.content.LocalBroadcastManager;

/**
 * SDK日志，debug级别日志仅在开启调试时输出
 */
public class Logger {

    public static final String TAG = "LinkAccount";

    /**
     * Off by default; setDebug switches it for every debug and printException call.
     */
    public static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debugEnabled) {
        debug = debugEnabled;
    }

    public static void debug(String msg) {
        if (debug) {
            // String.valueOf lets a null message print as "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void printException(Throwable throwable) {
        // Exceptions print as warnings with their stack trace, only in debug mode; null is
        // ignored.
        if (debug && throwable != null) {
            Log.w(TAG, throwable);
        }
    }

    /**
     * 记录错误
     *
     * @param code 错误码
     * @param info 错误信息
     * @param throwable 异常，可为空
     */
    public static void reportError(int code, String info, Throwable throwable) {
        Log.e(TAG, "错误码：" + code + " " + info, throwable);
    }

    /**
     * 记录业务错误，SDK已初始化时通知SDK回调错误
     *
     * @param bizType 业务标识 0——预取号  1——获取手机号  2——获取验证码  3——其它
     */
    public static void reportBizError(int code, int bizType, String info, Throwable throwable) {
        // The error is always logged first, even when no instance exists to notify.
        reportError(code, info, throwable);
        LinkAccount linkAccount = LinkAccount.currentInstance();
        if (linkAccount != null) {
            Intent intent = new Intent();
            intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
            // Receivers on the main action get code 40207, with the error code, business type and
            // message as the three extras.
            intent.putExtra("code", 40207);
            intent.putExtra("broad_arg1", code);
            intent.putExtra("broad_arg2", bizType);
            intent.putExtra("broad_object", info);
            LocalBroadcastManager.getInstance(linkAccount.getApplicationContext()).sendBroadcast(intent);
        }
    }
}
