// 中国联通认证SDK的替身（stand-in）：真正的运营商SDK在此无法获得。
// 运营商的应答取自本机SIM卡号码（见 c_2.maskedLineNumber），调用同步完成。
package com.unicom.auth;

import android.content.Context;

import com.cmic.gen.sdk.auth.c_2;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UnicomAuth {

    private static UnicomAuth instance;

    private Context context;

    // 已发出的预取号token，登录时校验
    private final Set<String> issuedTokens = ConcurrentHashMap.newKeySet();

    // 结果回调，在调用返回前执行
    public interface Callback {
        void onSuccess(String mobile, String token);

        void onFailure(String message);
    }

    public static synchronized UnicomAuth getInstance(Context context) {
        if (instance == null) {
            instance = new UnicomAuth();
        }
        Context appContext = context.getApplicationContext();
        instance.context = appContext != null ? appContext : context;
        return instance;
    }

    // 预取号：脱敏号码和预取号token
    public void preLogin(Callback callback) {
        answer(callback, true);
    }

    // 登录取号：须带本SDK发出的预取号token
    public void login(String preLoginToken, Callback callback) {
        if (preLoginToken == null || !issuedTokens.contains(preLoginToken)) {
            callback.onFailure("预取号token无效");
            return;
        }
        answer(callback, false);
    }

    // 本机号码校验：脱敏号码和新token
    public void getMobileCode(Callback callback) {
        answer(callback, false);
    }

    private void answer(Callback callback, boolean preLogin) {
        String mobile = c_2.maskedLineNumber(context);
        if (mobile == null) {
            callback.onFailure("未获取到本机号码");
            return;
        }
        String token = UUID.randomUUID().toString();
        if (preLogin) {
            issuedTokens.add(token);
        }
        callback.onSuccess(mobile, token);
    }
}
