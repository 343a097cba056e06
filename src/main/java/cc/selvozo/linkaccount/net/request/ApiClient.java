/*
 * Builds an ApiResponse for each backend endpoint. Every factory method hands its endpoint key and
 * a GET/POST flag to create, which first adds the common parameters and then pairs the caller's
 * JSON with the domain cached in SdkPreferences. The caller's JSONObject is changed in place, so
 * the returned request holds that same object. createDeviceRequest first merges the DeviceInfo
 * snapshot into the parameters. createAccurateIdRequest adds the same common parameters but
 * returns an AccurateResult instead.
 */
package cc.selvozo.linkaccount.net.request;

import android.content.Context;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.config.SdkPreferences;
import cc.selvozo.linkaccount.net.AccurateResult;
import cc.selvozo.linkaccount.util.DeviceInfo;
import cc.selvozo.linkaccount.util.Logger;
import cc.selvozo.linkaccount.util.RequestKeys.ConfigKey;
import cc.selvozo.linkaccount.util.RequestKeys.RequestKey;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台接口请求的创建，参数为调用方给出的内容加上接口所需的公共参数
 */
public class ApiClient {

    /**
     * The init request posts to the domain endpoint; its result is what sets the cached domain
     * that create reads for later requests.
     */
    public static ApiResponse createInitRequest(JSONObject params, Context context) {
        return create(context, ConfigKey.DOMAIN_IP, params, true);
    }

    public static ApiResponse createConfigRequest(JSONObject params, Context context) {
        return create(context, ConfigKey.CONFIG_INFO, params, true);
    }

    /**
     * Open and entry config are the only requests here sent as GET, so their parameters end up in
     * the query string built by ApiResponse.getUrl.
     */
    public static ApiResponse createOpenConfigRequest(JSONObject params, Context context) {
        return create(context, ConfigKey.OPEN_CONFIG, params, false);
    }

    public static ApiResponse createEntryConfigRequest(Context context, JSONObject params) {
        return create(context, ConfigKey.ENTRY_CONFIG, params, false);
    }

    public static ApiResponse createLogRequest(Context context, JSONObject params) {
        return create(context, ConfigKey.LOG, params, true);
    }

    public static ApiResponse createEventLogRequest(Context context, JSONObject params) {
        return create(context, ConfigKey.EVENT_LOG, params, true);
    }

    public static ApiResponse createTokenRequest(Context context, JSONObject params) {
        return create(context, ConfigKey.TOKEN, params, true);
    }

    public static ApiResponse createStatRequest(Context context, JSONObject params) {
        return create(context, ConfigKey.STAT, params, true);
    }

    public static ApiResponse createFailureRequest(Context context, JSONObject params) {
        return create(context, ConfigKey.FAILURE, params, true);
    }

    /**
     * 设备信息上报，参数为设备信息
     */
    public static ApiResponse createDeviceRequest(JSONObject params, Context context) {
        try {
            // Device fields overwrite caller keys of the same name, such as "brand"; if a
            // JSONException stops the loop midway, the request is still created with whatever was
            // merged.
            JSONObject deviceInfo = DeviceInfo.getInstance(context).toJson();
            Iterator<String> keys = deviceInfo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, deviceInfo.get(key));
            }
        } catch (JSONException e) {
            Logger.printException(e);
        }
        return create(context, ConfigKey.DEVICE, params, true);
    }

    public static AccurateResult createAccurateIdRequest(Context context, JSONObject params) {
        // The accurate id request skips create but still gets app_key and sdk_version added the
        // same way.
        addCommonParams(params);
        return new AccurateResult(SdkPreferences.getInstance(context).getDomain(), params);
    }

    private static ApiResponse create(Context context, ConfigKey configKey, JSONObject params, boolean post) {
        // Common parameters are added before construction, so the ApiResponse holds the final
        // parameter set.
        addCommonParams(params);
        return new ApiResponse(SdkPreferences.getInstance(context).getDomain(), configKey, params, post);
    }

    /**
     * 公共参数：app_key（未给出时取当前实例的）与SDK版本
     */
    private static void addCommonParams(JSONObject params) {
        try {
            LinkAccount linkAccount = LinkAccount.currentInstance();
            // An app_key the caller already supplied wins; with no current LinkAccount instance
            // and none supplied, the request carries no app_key.
            if (!params.has(RequestKey.APP_KEY.getKey()) && linkAccount != null) {
                params.put(RequestKey.APP_KEY.getKey(), linkAccount.getAppKey());
            }
            // sdk_version is always overwritten, even when the caller set one.
            params.put("sdk_version", LinkAccount.SDK_VERSION);
        } catch (JSONException e) {
            Logger.printException(e);
        }
    }
}
