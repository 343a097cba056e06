/*
 * Mutable pair of a request and its HTTP result, filled by the two setters; the fields are also
 * public, so code can read or change them directly.
 */
package cc.selvozo.linkaccount.net;

import cc.selvozo.linkaccount.net.request.ApiResponse;
import cc.selvozo.linkaccount.net.request.HttpResult;

/**
 * 请求与其结果，由工作线程交给主线程处理
 */
public class ResponseHolder {

    public ApiResponse response;

    public HttpResult result;

    public ApiResponse getResponse() {
        return response;
    }

    public void setResponse(ApiResponse response) {
        this.response = response;
    }

    public HttpResult getResult() {
        return result;
    }

    public void setResult(HttpResult result) {
        this.result = result;
    }
}
