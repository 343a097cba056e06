/*
 * Separate singleton that inherits every UnicomAuthHelper call unchanged, so it reports operator
 * type 2 and access type CU; its static instance is distinct from UnicomAuthHelper's.
 */
package cc.selvozo.linkaccount.auth;

import android.content.Context;

/**
 * 经联通SDK取号的另一入口（operatorType 2，接入类型 CU），与 UnicomAuthHelper 处理相同
 */
public class TelecomAuthHelper extends UnicomAuthHelper {

    private static TelecomAuthHelper instance;

    private TelecomAuthHelper(Context context) {
        super(context);
    }

    public static synchronized TelecomAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TelecomAuthHelper(context);
        } else {
            instance.setContext(context);
        }
        return instance;
    }
}
