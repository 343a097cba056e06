// 中国电信认证SDK的替身（stand-in）：真正的运营商SDK在此无法获得。
// 运营商的应答取自本机SIM卡号码（见 c_2.maskedLineNumber），调用同步完成。
package cn.ct.auth;

import android.content.Context;

import com.cmic.gen.sdk.auth.c_2;

import java.util.UUID;

public class CtAuth {

    private static CtAuth instance;

    private Context context;

    // 结果回调，在调用返回前执行
    public interface Callback {
        void onSuccess(String mobile, String token);

        void onFailure(String message);
    }

    public static synchronized CtAuth getInstance(Context context) {
        if (instance == null) {
            instance = new CtAuth();
        }
        Context appContext = context.getApplicationContext();
        instance.context = appContext != null ? appContext : context;
        return instance;
    }

    // 预取号、登录取号、本机号码校验的应答相同：脱敏号码和新token
    public void preLogin(Callback callback) {
        answer(callback);
    }

    public void login(Callback callback) {
        answer(callback);
    }

    public void getMobileCode(Callback callback) {
        answer(callback);
    }

    private void answer(Callback callback) {
        String mobile = c_2.maskedLineNumber(context);
        if (mobile == null) {
            callback.onFailure("未获取到本机号码");
            return;
        }
        callback.onSuccess(mobile, UUID.randomUUID().toString());
    }
}
