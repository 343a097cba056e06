/*
 * Counts activities between onActivityStarted and onActivityStopped and sends a 40213 MAIN_ACTION
 * local broadcast only when the count goes from 0 to 1, that is, when the app has a started
 * activity again.
 */
package cc.selvozo.linkaccount.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cc.selvozo.linkaccount.v4.content.LocalBroadcastManager;

/**
 * 监听应用前后台切换，应用回到前台时通知SDK
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    public int startedCount = 0;

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Example: A starts (1, broadcast), B starts (2, none), A and B stop (0), A starts again
        // (1, broadcast).
        if (startedCount == 1) {
            Intent intent = new Intent();
            intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
            intent.putExtra("code", 40213);
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop for an activity started before this listener was registered would otherwise push
        // the count below zero.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
