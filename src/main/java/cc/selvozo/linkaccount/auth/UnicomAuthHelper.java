/*
 * Operator type 2 helper with access type CU that forwards pre-login, login and number
 * verification to UnicomAuth, each with a callback tagged by business type that feeds
 * BaseAuthHelper. Unlike the other helpers, login takes the pre-login token, so a caller needs a
 * pre-login result before it can log in. The constructor is protected so TelecomAuthHelper can
 * subclass it.
 */
package cc.selvozo.linkaccount.auth;

import android.content.Context;

import cc.selvozo.linkaccount.callback.TokenResultListener;

import com.unicom.auth.UnicomAuth;

/**
 * 中国联通取号（operatorType 2），使用联通SDK，接入类型 CU；登录时须带预取号token
 */
public class UnicomAuthHelper extends BaseAuthHelper {

    /**
     * Each subclass keeps its own static field, so this holds only the instance made here.
     */
    private static UnicomAuthHelper instance;

    protected UnicomAuthHelper(Context context) {
        super(context, 2, "CU");
    }

    public static synchronized UnicomAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UnicomAuthHelper(context);
        } else {
            instance.setContext(context);
        }
        return instance;
    }

    /**
     * 预取号
     *
     * @param timeout 超时时间（联通SDK同步返回，未使用）
     */
    public void preLogin(TokenResultListener listener, int timeout) {
        UnicomAuth.getInstance(context).preLogin(callback(PRE_LOGIN, listener));
    }

    /**
     * 登录取号
     *
     * @param preLoginToken 预取号结果中的token
     * @param timeout 超时时间（联通SDK同步返回，未使用）
     */
    public void login(String preLoginToken, TokenResultListener listener, int timeout) {
        // The token is passed straight to UnicomAuth; nothing here checks it for null or age.
        UnicomAuth.getInstance(context).login(preLoginToken, callback(LOGIN, listener));
    }

    /**
     * 本机号码校验
     *
     * @param timeout 超时时间（联通SDK同步返回，未使用）
     */
    public void getMobileCode(TokenResultListener listener, int timeout) {
        UnicomAuth.getInstance(context).getMobileCode(callback(MOBILE_CODE, listener));
    }

    private UnicomAuth.Callback callback(final int bizType, final TokenResultListener listener) {
        return new UnicomAuth.Callback() {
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
