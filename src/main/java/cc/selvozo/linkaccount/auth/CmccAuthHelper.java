/*
 * Singleton that reuses every MobileAuthHelper carrier call but is built with operator type 3, so
 * its broadcasts and listener data report 3 together with access type CM.
 */
package cc.selvozo.linkaccount.auth;

import android.content.Context;

/**
 * 电信号码（operatorType 3）在通道类型为 CM 时经移动SDK取号，接入类型 CM
 */
public class CmccAuthHelper extends MobileAuthHelper {

    private static CmccAuthHelper instance;

    private CmccAuthHelper(Context context) {
        super(context, 3);
    }

    public static synchronized CmccAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CmccAuthHelper(context);
        } else {
            instance.setContext(context);
        }
        return instance;
    }
}
