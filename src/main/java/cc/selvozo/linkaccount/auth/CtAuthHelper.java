/*
 * Operator type 3 helper with access type CT. Each public method calls the matching CtAuth method
 * with a callback tagged PRE_LOGIN, LOGIN or MOBILE_CODE, and that callback hands the outcome to
 * BaseAuthHelper. getInstance keeps one instance per process and swaps in the caller's context on
 * later calls.
 */
package cc.selvozo.linkaccount.auth;

import android.content.Context;

import cc.selvozo.linkaccount.callback.TokenResultListener;

import cn.ct.auth.CtAuth;

/**
 * 中国电信取号（operatorType 3），使用电信SDK，接入类型 CT
 */
public class CtAuthHelper extends BaseAuthHelper {

    private static CtAuthHelper instance;

    private CtAuthHelper(Context context) {
        super(context, 3, "CT");
    }

    /**
     * Synchronized so concurrent first calls create a single instance; a later call only updates
     * the context, never the operator or access type.
     */
    public static synchronized CtAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CtAuthHelper(context);
        } else {
            instance.setContext(context);
        }
        return instance;
    }

    /**
     * 预取号
     *
     * @param timeout 超时时间（电信SDK同步返回，未使用）
     */
    public void preLogin(TokenResultListener listener, int timeout) {
        CtAuth.getInstance(context).preLogin(callback(PRE_LOGIN, listener));
    }

    /**
     * 登录取号
     *
     * @param timeout 超时时间（电信SDK同步返回，未使用）
     */
    public void login(TokenResultListener listener, int timeout) {
        CtAuth.getInstance(context).login(callback(LOGIN, listener));
    }

    /**
     * 本机号码校验
     *
     * @param timeout 超时时间（电信SDK同步返回，未使用）
     */
    public void getMobileCode(TokenResultListener listener, int timeout) {
        CtAuth.getInstance(context).getMobileCode(callback(MOBILE_CODE, listener));
    }

    /**
     * A new callback per call captures that call's business type and listener, so overlapping
     * calls report to their own listeners.
     */
    private CtAuth.Callback callback(final int bizType, final TokenResultListener listener) {
        return new CtAuth.Callback() {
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
