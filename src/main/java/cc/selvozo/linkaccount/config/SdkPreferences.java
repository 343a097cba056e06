/*
 * Puts typed getters and setters over the private linkaccount_config SharedPreferences file, which
 * holds cached handshake values, back-end settings and host-app switches. getInstance keeps one
 * process-wide instance bound to the application context. Each setter writes one key at once,
 * while saveConfig writes a whole back-end JSON object in one editor. Getters fall back to fixed
 * defaults, so a key never written reads as its default.
 */
package cc.selvozo.linkaccount.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * SDK本地配置：握手缓存、后台下发的配置及接入方开关
 */
public class SdkPreferences {

    public static final String NAME = "linkaccount_config";

    /**
     * 后台地址默认值，可由setDomain改为其它服务器
     */
    public static final String DEFAULT_DOMAIN = "https://service.example/";

    public static volatile SdkPreferences instance;

    public final Context context;

    public final SharedPreferences preferences;

    public SdkPreferences(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking on the volatile field: the inner test stops two threads that both saw
     * a missing or stale instance from each creating one. The check is by identity, so a different
     * application context object yields a new instance.
     */
    public static SdkPreferences getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            synchronized (SdkPreferences.class) {
                if (instance == null || instance.context != appContext) {
                    instance = new SdkPreferences(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * 保存后台下发的配置，键名即配置项名称
     */
    public void saveConfig(JSONObject config) {
        // Example: {"cm_disabled":true,"channel_type":"CM","x":5} stores cm_disabled as a boolean
        // and channel_type and x as the strings CM and 5, and a JSON null becomes the string null.
        // Flags read through getBoolean must arrive as JSON booleans, because SharedPreferences
        // throws ClassCastException when such a key holds a string.
        SharedPreferences.Editor editor = preferences.edit();
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = config.opt(key);
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else {
                editor.putString(key, String.valueOf(value));
            }
        }
        // apply updates the in-memory values at once and writes to disk in the background, and all
        // keys of one call are committed together.
        editor.apply();
    }

    private void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getDomain() {
        // Returns DEFAULT_DOMAIN until setDomain runs; a back-end config with a domain key
        // replaces it too, since saveConfig writes keys as given.
        return preferences.getString("domain", DEFAULT_DOMAIN);
    }

    public void setDomain(String domain) {
        putString("domain", domain);
    }

    public String getCachedAppKey() {
        // An empty string means nothing has been cached yet, and the same holds for the other
        // cached strings below.
        return preferences.getString("cached_app_key", "");
    }

    public void setCachedAppKey(String appKey) {
        putString("cached_app_key", appKey);
    }

    public String getCachedSdkVersion() {
        return preferences.getString("cached_sdk_version", "");
    }

    public void setCachedSdkVersion(String sdkVersion) {
        putString("cached_sdk_version", sdkVersion);
    }

    public String getCachedPublicKey() {
        return preferences.getString("public_key", "");
    }

    public void setCachedPublicKey(String publicKey) {
        putString("public_key", publicKey);
    }

    public String getCachedTokenKey() {
        return preferences.getString("token_key", "");
    }

    public void setCachedTokenKey(String tokenKey) {
        putString("token_key", tokenKey);
    }

    public boolean isForceRefresh() {
        return preferences.getBoolean("force_refresh", false);
    }

    public void setForceRefresh(boolean forceRefresh) {
        putBoolean("force_refresh", forceRefresh);
    }

    public String getOaid() {
        return preferences.getString("oaid", "");
    }

    public void setOaid(String oaid) {
        putString("oaid", oaid);
    }

    public boolean isMobileNetworkReady() {
        return preferences.getBoolean("mobile_network_ready", false);
    }

    public void setMobileNetworkReady(boolean ready) {
        putBoolean("mobile_network_ready", ready);
    }

    public void setAuthCacheEnabled(boolean enabled) {
        putBoolean("auth_cache", enabled);
    }

    public boolean isDefaultAuthActivity() {
        // True unless setUseDefaultAuthActivity(false) has been stored.
        return preferences.getBoolean("default_auth_activity", true);
    }

    public void setUseDefaultAuthActivity(boolean enable) {
        putBoolean("default_auth_activity", enable);
    }

    /**
     * The three disable calls can only set their flag to true; nothing here turns one back off.
     */
    public void disableAppList() {
        putBoolean("app_list_disabled", true);
    }

    public boolean isAppListDisabled() {
        return preferences.getBoolean("app_list_disabled", false);
    }

    public void disableWifiBssid() {
        putBoolean("wifi_bssid_disabled", true);
    }

    public boolean isWifiBssidDisabled() {
        return preferences.getBoolean("wifi_bssid_disabled", false);
    }

    public void disableSdCard() {
        putBoolean("sd_card_disabled", true);
    }

    public boolean isSdCardDisabled() {
        return preferences.getBoolean("sd_card_disabled", false);
    }

    // 以下为后台下发的配置项

    public boolean isMobileDisabled() {
        // The three carrier flags default to false, and the report, install report, OAID and
        // decode switches further down default to true, until saveConfig stores other values.
        return preferences.getBoolean("cm_disabled", false);
    }

    public boolean isUnicomDisabled() {
        return preferences.getBoolean("cu_disabled", false);
    }

    public boolean isTelecomDisabled() {
        return preferences.getBoolean("ct_disabled", false);
    }

    public String getChannelType() {
        return preferences.getString("channel_type", "");
    }

    public boolean isCustomLogin() {
        return preferences.getBoolean("custom_login", false);
    }

    public boolean isReportEnabled() {
        return preferences.getBoolean("report_enabled", true);
    }

    public boolean isInstallReportEnabled() {
        return preferences.getBoolean("install_report", true);
    }

    public boolean isOaidEnabled() {
        return preferences.getBoolean("oaid_enabled", true);
    }

    public boolean isDecodeEnabled() {
        return preferences.getBoolean("decode_enabled", true);
    }
}
