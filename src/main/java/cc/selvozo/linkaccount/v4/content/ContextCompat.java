/*
 * Resolves colour and drawable resources for a Context, calling Context.getColor from API 23 (M)
 * onward and the deprecated Resources.getColor on older releases.
 */
package cc.selvozo.linkaccount.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * 按系统版本读取颜色与图片资源
 */
public class ContextCompat {

    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(id);
        }
        return context.getResources().getColor(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
