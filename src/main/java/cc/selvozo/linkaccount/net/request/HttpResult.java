/*
 * Holds an immutable pair of HTTP status and body text; HttpRequester uses code -1 with the
 * exception message when no response was obtained.
 */
package cc.selvozo.linkaccount.net.request;

/**
 * 网络请求结果：HTTP状态码及响应内容或错误信息
 */
public class HttpResult {

    public final int code;

    public final String message;

    public HttpResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
