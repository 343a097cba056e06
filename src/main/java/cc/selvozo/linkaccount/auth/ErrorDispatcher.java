/*
 * Central failure path that turns every error into a text message and posts it to the listener's
 * onFailed on the main thread. It then reports the error through a 40220 MAIN_ACTION local
 * broadcast, adding a 40208 LOGIN_ACTION broadcast for business type 1. The report needs the
 * current LinkAccount for its context, so when none exists only the listener callback happens.
 * dispatch is the shortcut for callers without an operator and records operator type 0.
 */
package cc.selvozo.linkaccount.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.util.Logger;
import cc.selvozo.linkaccount.v4.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误分发：回调监听器的 onFailed（主线程），再发送 40220 错误上报广播；
 * 登录业务（bizType 1）失败时另发 LOGIN 40208，恢复授权页的登录按钮
 */
public class ErrorDispatcher {

    /**
     * 分发错误，运营商类型未知（0）
     *
     * @param code 错误码
     * @param bizType 业务类型 0-预取号 1-登录取号 2-本机号码校验 3-其它
     * @param listener 监听器，可为空
     * @param info 附加信息，非空时接在错误码说明之后
     */
    public static void dispatch(int code, int bizType, TokenResultListener listener, String info) {
        dispatchWithOperator(code, bizType, listener, info, 0);
    }

    /**
     * 分发错误
     *
     * @param code 错误码
     * @param bizType 业务类型 0-预取号 1-登录取号 2-本机号码校验 3-其它
     * @param listener 监听器，可为空
     * @param info 附加信息，非空时接在错误码说明之后
     * @param operatorType 运营商类型 0-未知 1-移动 2-联通 3-电信
     */
    public static void dispatchWithOperator(int code, int bizType, final TokenResultListener listener,
                                            String info, int operatorType) {
        final int errorCode = code;
        // Example: code 10005 with info timeout gives 预取号失败：timeout, while null or empty info
        // gives just 预取号失败.
        final String message = TextUtils.isEmpty(info) ? messageOf(code) : messageOf(code) + "：" + info;
        Logger.debug("错误码：" + code + "，业务类型：" + bizType + "，" + message);
        // A null listener skips only the callback; the error is still reported below.
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(errorCode, message);
                }
            });
        }

        // Without an instance the method returns before both broadcasts, so a login failure then
        // also gets no 40208.
        LinkAccount linkAccount = LinkAccount.currentInstance();
        if (linkAccount == null) {
            Logger.info("SDK未初始化，错误未上报：" + code + " " + message);
            return;
        }
        Context context = linkAccount.getApplicationContext();

        JSONObject logInfo = new JSONObject();
        try {
            logInfo.put("abilityType", bizType);
            logInfo.put("listenerHash", listener == null ? -1 : listener.hashCode());
            logInfo.put("result", message);
            logInfo.put("operatorType", operatorType);
        } catch (JSONException e) {
            Logger.printException(e);
        }
        Intent intent = new Intent();
        intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
        intent.putExtra("code", 40220);
        // broad_arg1 carries the numeric error code and broad_object the JSON log text with keys
        // abilityType, listenerHash, result and operatorType.
        intent.putExtra("broad_arg1", code);
        intent.putExtra("broad_object", logInfo.toString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // Business type 1 equals BaseAuthHelper.LOGIN, so every carrier login failure reaches this
        // branch.
        if (bizType == 1) {
            Intent loginIntent = new Intent();
            loginIntent.setAction("cc.linkedme.linkaccount.LOGIN_ACTION");
            loginIntent.putExtra("code", 40208);
            LocalBroadcastManager.getInstance(context).sendBroadcast(loginIntent);
        }
    }

    /**
     * 错误码说明
     */
    private static String messageOf(int code) {
        // Codes without a case, such as 10002 or 10004, fall to the default text.
        switch (code) {
            case 10000:
                return "网络请求失败";
            case 10001:
                return "SDK未初始化";
            case 10003:
                return "参数错误";
            case 10005:
                return "预取号失败";
            case 10006:
                return "获取登录token失败";
            case 10007:
                return "本机号码校验失败";
            case 10008:
                return "未设置回调";
            case 10010:
                return "用户取消登录";
            case 10011:
                return "未获取到手机号";
            case 10012:
                return "用户切换其它登录方式";
            case 10015:
                // 授权页无网络时点击登录（40216）也归为此错误码
                return "缺少READ_PHONE_STATE权限或网络不可用";
            case 10016:
                return "授权页颜色配置冲突";
            case 10018:
                return "网络未连接";
            case 10019:
                return "缺少INTERNET权限";
            default:
                return "未知错误";
        }
    }
}
