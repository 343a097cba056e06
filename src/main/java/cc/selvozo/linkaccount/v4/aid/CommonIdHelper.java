/*
 * Runs the identifier lookup on a fresh background thread for each call, handing
 * CommonDeviceIdHelper the application context rather than an activity.
 */
package cc.selvozo.linkaccount.v4.aid;

import android.app.Application;
import android.content.Context;

public class CommonIdHelper {

    public CommonIdObtainListener commonIdObtainListener;

    public static volatile CommonIdHelper SINGLETON;

    /**
     * Creates the shared instance lazily on the first call.
     */
    public static CommonIdHelper getInstance() {
        if (SINGLETON == null) {
            SINGLETON = new CommonIdHelper();
        }
        return SINGLETON;
    }

    private void getCommonIdFromNewThread(Context context, final CommonIdObtainListener callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new CommonDeviceIdHelper(context).getCommonId(callback);
            }
        }).start();
    }

    /**
     * 初始化OAID
     * @param context Context
     * @param callback 初始化OAID结果的回调
     */
    public void getOAID(Context context, CommonIdObtainListener callback) {
        // A null context returns without calling the listener.
        if (context == null) {
            return;
        }
        // The stored listener is the same one the background lookup notifies.
        this.commonIdObtainListener = callback;
        getCommonIdFromNewThread(context instanceof Application ? context : context.getApplicationContext(), callback);
    }
}
