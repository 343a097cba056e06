/*
 * Decodes Base64 text with the platform decoder's default flags and reads the bytes as UTF-8;
 * invalid Base64 makes Base64.decode throw IllegalArgumentException.
 */
package cc.selvozo.linkaccount.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 后台数据的Base64传输编码
 */
public class ResultDecoder {

    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
