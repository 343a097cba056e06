package cc.selvozo.linkaccount.callback;

// 预取号、登录取号及本机号码校验结果的监听器，回调均在主线程执行
public interface TokenResultListener {
    /**
     *
     * @param code 结果码，0 表示成功
     * @param result 脱敏手机号及运营商token
     * @param data 附加信息（JSON字符串，含运营商类型和脱敏手机号）
     */
    public void onSuccess(int code, TokenResult result, String data);

    /**
     *
     * @param code 错误码
     * @param message 错误信息
     */
    public void onFailed(int code, String message);
}
