/*
 * Identifies the device maker by comparing fixed lowercase names with Build.MANUFACTURER and
 * Build.BRAND, and detects vendor ROMs by whether a known system property is non-empty. Properties
 * are read through reflection on the hidden SystemProperties class. Any failure there returns the
 * given default, so the ROM checks report false rather than throwing.
 */
package cc.selvozo.linkaccount.v4.aid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 按厂商、品牌与系统属性判断设备类型
 */
public class DeviceHelper {

    public static boolean isHuawei() {
        // Matches if either of the two names equals the manufacturer or the brand.
        return isVendor("huawei", "honor");
    }

    public static boolean isSamsung() {
        return isVendor("samsung");
    }

    public static boolean isOppo() {
        return isVendor("oppo");
    }

    public static boolean isOnePlus() {
        return isVendor("oneplus");
    }

    public static boolean isLenovo() {
        return isVendor("lenovo");
    }

    public static boolean isMotolora() {
        return isVendor("motorola");
    }

    public static boolean isCoolpad(Context context) {
        return isVendor("coolpad");
    }

    public static boolean isASUS() {
        return isVendor("asus");
    }

    public static boolean isVivo() {
        return isVendor("vivo");
    }

    public static boolean isXiaomi() {
        return isVendor("xiaomi", "redmi");
    }

    public static boolean isBlackShark() {
        return isVendor("blackshark");
    }

    public static boolean isMeizu() {
        return isVendor("meizu");
    }

    public static boolean isNubia() {
        return isVendor("nubia");
    }

    public static boolean isCoosea() {
        return isVendor("coosea");
    }

    public static boolean isEmui() {
        // Any non-empty value counts; an unset property or a reflection failure yields the empty
        // default, so this is false.
        return !TextUtils.isEmpty(sysProperty("ro.build.version.emui", ""));
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(sysProperty("ro.miui.ui.version.name", ""));
    }

    public static boolean isFreeme() {
        return !TextUtils.isEmpty(sysProperty("ro.build.freeme.label", ""));
    }

    /**
     * 通过反射读取 android.os.SystemProperties（隐藏接口），失败时返回 def
     */
    public static String sysProperty(String key, String def) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            // The null receiver invokes the static get, which returns def when the property is
            // unset.
            return (String) get.invoke(null, key, def);
        } catch (Throwable th) {
            // Catching Throwable also covers errors such as a missing class or blocked access to
            // the hidden method, not only exceptions.
            return def;
        }
    }

    // 厂商或品牌（忽略大小写）等于其中任一名称
    private static boolean isVendor(String... names) {
        for (String name : names) {
            // Calling equalsIgnoreCase on the name tolerates a null Build field; a manufacturer
            // reported as "ABC" matches the name "abc".
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }
}
