/*
 * Describes one backend call (base URL, endpoint key, JSON parameters and method) and applies its
 * result. isInvalid, isRestricted and requiresMobileNetwork describe whether and how it may be
 * sent, getUrl and getParams supply what to send, and handleResult takes the HttpResult back. For
 * the domain and config endpoints, the result is written into SdkPreferences and announced by
 * local broadcast on the main action. params is the caller's own object, so later changes to it
 * show up in the URL or body.
 */
package cc.selvozo.linkaccount.net.request;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.config.SdkPreferences;
import cc.selvozo.linkaccount.util.Logger;
import cc.selvozo.linkaccount.util.RequestKeys.ConfigKey;
import cc.selvozo.linkaccount.v4.content.LocalBroadcastManager;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个后台接口的请求，及其结果的处理
 */
public class ApiResponse {

    public final String baseUrl;

    public final ConfigKey configKey;

    public final JSONObject params;

    public final boolean post;

    public String data;

    public ApiResponse(String baseUrl, ConfigKey configKey, JSONObject params, boolean post) {
        this.baseUrl = baseUrl;
        this.configKey = configKey;
        this.params = params;
        this.post = post;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getRequestPath() {
        return configKey.getValue();
    }

    /**
     * GET请求的参数拼在地址中
     */
    public String getUrl() {
        // baseUrl and the path are joined with no separator, so baseUrl must end with "/" for
        // paths such as "sdk/open_config" to form a valid URL.
        String url = baseUrl + getRequestPath();
        if (post) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        Iterator<String> keys = params.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                // Keys and values are URL-encoded as UTF-8, so params {"a":"x y"} give base + path
                // + "?a=x+y"; optString turns nested objects into their JSON text.
                query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(key, "UTF-8"))
                        .append('=').append(URLEncoder.encode(params.optString(key), "UTF-8"));
            }
        } catch (Exception e) {
            // If encoding fails, the part of the query already built is still appended.
            Logger.printException(e);
        }
        return url + query;
    }

    public JSONObject getParams() {
        return params;
    }

    public boolean isPost() {
        return post;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isInvalid() {
        // A request made before any domain is cached, or with null params, counts as invalid.
        return TextUtils.isEmpty(baseUrl) || params == null;
    }

    /**
     * 关闭上报时，上报类接口不再请求
     */
    public boolean isRestricted(Context context) {
        // Only these five report endpoints are switched off by the report setting; the domain,
        // config and token requests are unaffected.
        switch (configKey) {
            case LOG:
            case EVENT_LOG:
            case STAT:
            case FAILURE:
            case DEVICE:
                return !SdkPreferences.getInstance(context).isReportEnabled();
            default:
                return false;
        }
    }

    /**
     * token上报需经移动数据网络
     */
    public boolean requiresMobileNetwork() {
        // Only the token endpoint returns true.
        return configKey == ConfigKey.TOKEN;
    }

    /**
     * 运营商查询请求，现有接口均不是
     */
    public boolean isOperatorQuery() {
        return false;
    }

    public void handleResult(HttpResult result, LinkAccount linkAccount) {
        // The result is logged before the null check, so it is logged even when there is no
        // instance to apply it to.
        Logger.debug(getRequestPath() + " 结果：" + result.getMessage());
        if (linkAccount == null) {
            return;
        }
        Context context = linkAccount.getApplicationContext();
        SdkPreferences preferences = SdkPreferences.getInstance(context);
        try {
            // Only the domain and the three config endpoints change stored state; the result of
            // every other endpoint is only logged.
            switch (configKey) {
                case DOMAIN_IP:
                    // The body is parsed before anything is stored and regardless of HTTP code, so
                    // a non-JSON body such as an error page throws, is reported as 10000, and
                    // leaves preferences untouched.
                    JSONObject domainInfo = new JSONObject(result.getMessage());
                    preferences.setCachedAppKey(linkAccount.getAppKey());
                    preferences.setCachedSdkVersion(linkAccount.getVersion());
                    preferences.setCachedPublicKey(domainInfo.optString("public_key"));
                    preferences.setCachedTokenKey(domainInfo.optString("token_key"));
                    // An empty or missing domain keeps the previously cached one, so a response
                    // without it cannot clear the domain.
                    if (!TextUtils.isEmpty(domainInfo.optString("domain"))) {
                        preferences.setDomain(domainInfo.optString("domain"));
                    }
                    // Both notifications are sent, in this order, only after the values above have
                    // been stored.
                    notifyMain(context, 40211);
                    notifyMain(context, 40210);
                    break;
                case CONFIG_INFO:
                    preferences.saveConfig(new JSONObject(result.getMessage()));
                    notifyMain(context, 40212);
                    break;
                case OPEN_CONFIG:
                case ENTRY_CONFIG:
                    // Open and entry config are saved the same way as config info but send no
                    // notification.
                    preferences.saveConfig(new JSONObject(result.getMessage()));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            Logger.reportError(10000, getRequestPath() + " 结果解析失败", e);
        }
    }

    /**
     * Sends the code as the "code" extra through the local broadcast manager, so only receivers in
     * this app get it.
     */
    private static void notifyMain(Context context, int code) {
        Intent intent = new Intent();
        intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
        intent.putExtra("code", code);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
