/*
 * Handles the reply to the accurate-id request by parsing the body as JSON and passing the outcome
 * to the listener's accurateId as two strings: a phone, then either the id or an error text.
 * ResponseValidator treats this path as one that depends on a pre-login result.
 */
package cc.selvozo.linkaccount.net;

import android.text.TextUtils;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.callback.AccurateResultListener;
import cc.selvozo.linkaccount.net.request.ApiResponse;
import cc.selvozo.linkaccount.net.request.HttpResult;
import cc.selvozo.linkaccount.util.RequestKeys.ConfigKey;

import org.json.JSONObject;

/**
 * 精准识别请求，结果交给AccurateResultListener
 */
public class AccurateResult extends ApiResponse {

    public AccurateResultListener listener;

    public AccurateResult(String baseUrl, JSONObject params) {
        super(baseUrl, ConfigKey.ACCURATE_ID, params, true);
    }

    public void setListener(AccurateResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleResult(HttpResult result, LinkAccount linkAccount) {
        // Without a listener the reply is dropped unparsed.
        if (listener == null) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(result.getMessage());
        } catch (Exception e) {
            listener.accurateId("", "Json解析异常");
            return;
        }
        String accurateId = json.optString("accurate_id");
        // A missing or empty accurate_id means failure, giving an empty first argument and the msg
        // field or 精准识别失败. On success a missing phone also yields an empty first argument.
        if (TextUtils.isEmpty(accurateId)) {
            listener.accurateId("", json.optString("msg", "精准识别失败"));
        } else {
            listener.accurateId(json.optString("phone"), accurateId);
        }
    }
}
