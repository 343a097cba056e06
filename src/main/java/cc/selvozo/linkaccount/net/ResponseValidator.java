/*
 * Classifies a request by an exact string match of its request path against one ConfigKey value.
 * The exception is isEncrypted, which only checks that the request has non-empty data.
 */
package cc.selvozo.linkaccount.net;

import android.text.TextUtils;

import cc.selvozo.linkaccount.net.request.ApiResponse;
import cc.selvozo.linkaccount.util.RequestKeys.ConfigKey;

/**
 * 按接口路径判断请求类型
 */
public class ResponseValidator {

    /**
     * 初始化（握手）请求
     */
    public static boolean isInitRequest(ApiResponse response) {
        return isPath(response, ConfigKey.DOMAIN_IP);
    }

    /**
     * 请求携带待解码的数据
     */
    public static boolean isEncrypted(ApiResponse response) {
        // Null and the empty string both count as no data.
        return !TextUtils.isEmpty(response.getData());
    }

    /**
     * 依赖预取号结果的请求
     */
    public static boolean isPreLoginRequest(ApiResponse response) {
        return isPath(response, ConfigKey.ACCURATE_ID);
    }

    public static boolean isTokenRequest(ApiResponse response) {
        return isPath(response, ConfigKey.TOKEN);
    }

    private static boolean isPath(ApiResponse response, ConfigKey key) {
        // Only an exact, case-sensitive match counts; a trailing slash or query string makes it
        // false.
        return key.getValue().equals(response.getRequestPath());
    }
}
