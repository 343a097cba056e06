package cc.selvozo.linkaccount.callback;

// 运营商返回的取号结果
public class TokenResult {

    // 脱敏手机号，如 138****5678
    private final String mobile;

    // 运营商token
    private final String accessToken;

    /**
     *
     * @param mobile 脱敏手机号
     * @param accessToken 运营商token
     */
    public TokenResult(String mobile, String accessToken) {
        this.mobile = mobile;
        this.accessToken = accessToken;
    }

    /**
     * @return 脱敏手机号
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * @return 运营商token
     */
    public String getAccessToken() {
        return accessToken;
    }
}
