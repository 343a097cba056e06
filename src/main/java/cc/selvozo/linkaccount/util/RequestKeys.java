/*
 * Holds two enums of fixed strings. RequestKey gives JSON parameter names, such as the app_key
 * that ApiClient adds. ConfigKey gives relative endpoint paths, which ApiResponse appends to the
 * cached domain to form request URLs.
 */
package cc.selvozo.linkaccount.util;

/**
 * 请求参数名与后台接口路径
 */
public class RequestKeys {

    public enum RequestKey {
        APP_KEY("app_key"),
        LOG_TYPE("log_type"),
        ACCESS_TYPE("access_type"),
        ACCESS_TOKEN("access_token"),
        MOBILE("mobile"),
        INSENSITIVE_NUMBER("insensitive_number"),
        OAID("oaid");

        public final String key;

        RequestKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Paths have no leading slash, so the base URL they are appended to must supply it.
     */
    public enum ConfigKey {
        DOMAIN_IP("sdk/domain_ip"),
        CONFIG_INFO("sdk/config_info"),
        OPEN_CONFIG("sdk/open_config"),
        ENTRY_CONFIG("sdk/entry_config"),
        LOG("sdk/log"),
        EVENT_LOG("sdk/event_log"),
        TOKEN("sdk/token"),
        DEVICE("sdk/device"),
        STAT("sdk/stat"),
        FAILURE("sdk/failure"),
        ACCURATE_ID("sdk/accurate_id");

        public final String value;

        ConfigKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
