/*
 * Operator type 1 helper with access type CM, whose three business calls go to c_2 with a callback
 * tagged by business type; outcomes flow into BaseAuthHelper. The constructor is protected and
 * takes the operator type, which lets CmccAuthHelper reuse these calls under type 3.
 */
package cc.selvozo.linkaccount.auth;

import android.content.Context;

import cc.selvozo.linkaccount.callback.TokenResultListener;

import com.cmic.gen.sdk.auth.c_2;

/**
 * 中国移动取号（operatorType 1），使用移动SDK，接入类型 CM
 */
public class MobileAuthHelper extends BaseAuthHelper {

    /**
     * Holds only the type 1 instance; CmccAuthHelper keeps its own static field, so the two
     * getInstance methods return different objects.
     */
    private static MobileAuthHelper instance;

    protected MobileAuthHelper(Context context, int operatorType) {
        super(context, operatorType, "CM");
    }

    public static synchronized MobileAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MobileAuthHelper(context, 1);
        } else {
            instance.setContext(context);
        }
        return instance;
    }

    /**
     * 预取号
     *
     * @param timeout 超时时间（移动SDK同步返回，未使用）
     */
    public void preLogin(TokenResultListener listener, int timeout) {
        c_2.getInstance(context).preLogin(callback(PRE_LOGIN, listener));
    }

    /**
     * 登录取号
     */
    public void login(TokenResultListener listener) {
        c_2.getInstance(context).login(callback(LOGIN, listener));
    }

    /**
     * 本机号码校验
     */
    public void getMobileCode(TokenResultListener listener) {
        c_2.getInstance(context).getMobileCode(callback(MOBILE_CODE, listener));
    }

    /**
     * Each call builds its own callback, so its business type and listener stay bound to that
     * request.
     */
    private c_2.Callback callback(final int bizType, final TokenResultListener listener) {
        return new c_2.Callback() {
            @Override
            public void onSuccess(String mobile, String token) {
                handleSuccess(bizType, listener, mobile, token);
            }

            @Override
            public void onFailure(String message) {
                handleFailure(bizType, listener, message);
            }
        };
    }
}
