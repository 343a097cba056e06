/*
 * Shared result handling for the carrier helpers, whose callback methods send each carrier SDK
 * success to handleSuccess and each failure to handleFailure, tagged with the business type that
 * started the call. handleSuccess first sends MAIN_ACTION local broadcasts chosen by that type and
 * then posts the listener call to the main looper. handleFailure sends the pre-login finished
 * broadcast when needed and leaves the listener and the error report to ErrorDispatcher. Operator
 * and access type are fixed per helper, while setContext swaps the context on every later
 * getInstance call.
 */
package cc.selvozo.linkaccount.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cc.selvozo.linkaccount.callback.TokenResult;
import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.util.Logger;
import cc.selvozo.linkaccount.v4.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运营商helper的公共处理：把运营商SDK的结果转成广播和监听器回调
 * （先发广播，再回调监听器：LinkAccount 依 40201 保存预取号结果，依 40215 继续等待中的取号）
 */
public abstract class BaseAuthHelper {

    // 业务类型
    protected static final int PRE_LOGIN = 0;
    protected static final int LOGIN = 1;
    protected static final int MOBILE_CODE = 2;

    protected Context context;

    // 运营商类型 1-移动 2-联通 3-电信
    protected final int operatorType;

    // 上报token时的接入类型 CM / CU / CT
    protected final String accessType;

    protected BaseAuthHelper(Context context, int operatorType, String accessType) {
        this.operatorType = operatorType;
        this.accessType = accessType;
        setContext(context);
    }

    // 单例每次获取时更新为调用方的应用Context
    protected void setContext(Context context) {
        // Keeps the application context, which outlives any Activity passed in; the given context
        // is used only when getApplicationContext returns null.
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    /**
     * 运营商SDK成功
     *
     * @param bizType 0-预取号 1-登录取号 2-本机号码校验
     * @param mobile 脱敏手机号
     * @param token 运营商token
     */
    protected void handleSuccess(int bizType, final TokenResultListener listener, String mobile, String token) {
        Logger.debug("运营商" + operatorType + "业务" + bizType + "成功：" + mobile);
        // Pre-login success sends 40201 with the PreLoginResult, then 40215 with true; both go out
        // even when there is no listener.
        if (bizType == PRE_LOGIN) {
            Intent result = mainIntent(40201);
            result.putExtra("broad_object", new PreLoginResult(mobile, operatorType, token));
            send(result);
            Intent finished = mainIntent(40215);
            finished.putExtra("broad_arg1", true);
            send(finished);
        } else if (bizType == LOGIN) {
            // Login success sends 40214 with the access type, for example CT, and the carrier
            // token; business type 2 sends nothing.
            Intent report = mainIntent(40214);
            report.putExtra("broad_arg1", accessType);
            report.putExtra("broad_object", token);
            send(report);
        }
        if (listener == null) {
            return;
        }
        final TokenResult tokenResult = new TokenResult(mobile, token);
        final String data = resultData(mobile);
        // onSuccess thus runs on the main thread whichever thread the carrier SDK used, with code
        // 0 and data such as {"operatorType":3,"mobile":"138****5678"}.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(0, tokenResult, data);
            }
        });
    }

    /**
     * 运营商SDK失败
     *
     * @param bizType 0-预取号（10005） 1-登录取号（10006） 2-本机号码校验（10007）
     * @param message 运营商返回的错误信息
     */
    protected void handleFailure(int bizType, TokenResultListener listener, String message) {
        Logger.debug("运营商" + operatorType + "业务" + bizType + "失败：" + message);
        int code;
        // Codes map 0 to 10005, 1 to 10006 and any other type to 10007; only pre-login also sends
        // 40215 with false.
        if (bizType == PRE_LOGIN) {
            Intent finished = mainIntent(40215);
            finished.putExtra("broad_arg1", false);
            send(finished);
            code = 10005;
        } else if (bizType == LOGIN) {
            code = 10006;
        } else {
            code = 10007;
        }
        ErrorDispatcher.dispatchWithOperator(code, bizType, listener, message, operatorType);
    }

    private String resultData(String mobile) {
        JSONObject data = new JSONObject();
        try {
            data.put("operatorType", operatorType);
            data.put("mobile", mobile);
        } catch (JSONException e) {
            // A JSONException is only logged, and whatever was put before it is still returned.
            Logger.printException(e);
        }
        return data.toString();
    }

    private Intent mainIntent(int code) {
        Intent intent = new Intent();
        intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
        intent.putExtra("code", code);
        return intent;
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
