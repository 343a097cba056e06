/*
 * Delivers intents inside the process. getInstance hands out one manager per application context,
 * and registrations are stored as receiver and filter pairs. sendBroadcast collects the receivers
 * whose filter has the intent's action, then posts one task to the main looper that calls
 * onReceive on each of them. The receiver list is locked for every read and write, so any thread
 * may register or send. A receiver removed after the send but before the task runs is skipped.
 */
package cc.selvozo.linkaccount.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进程内广播，每个Application Context一个实例，广播在主线程分发
 */
public class LocalBroadcastManager {

    /**
     * One manager per application context, looked up and filled under a lock on this map; nothing
     * in this class removes entries.
     */
    public static final Map<Context, LocalBroadcastManager> INSTANCES = new HashMap<>();

    public final Context appContext;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Records are kept in registration order. Registering one receiver twice adds two records, so
     * one matching broadcast then calls its onReceive twice.
     */
    public final List<ReceiverRecord> receivers = new ArrayList<>();

    public static class ReceiverRecord {
        public final BroadcastReceiver receiver;
        public final IntentFilter filter;

        public ReceiverRecord(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    public LocalBroadcastManager(Context appContext) {
        this.appContext = appContext;
    }

    public static LocalBroadcastManager getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (INSTANCES) {
            LocalBroadcastManager manager = INSTANCES.get(appContext);
            if (manager == null) {
                manager = new LocalBroadcastManager(appContext);
                INSTANCES.put(appContext, manager);
            }
            return manager;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            receivers.add(new ReceiverRecord(receiver, filter));
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            // Walks backwards so that removing index i does not shift records not yet visited.
            // Every record whose receiver is this same object is removed, not just the first.
            for (int i = receivers.size() - 1; i >= 0; i--) {
                if (receivers.get(i).receiver == receiver) {
                    receivers.remove(i);
                }
            }
        }
    }

    private boolean isRegistered(BroadcastReceiver receiver) {
        synchronized (receivers) {
            for (ReceiverRecord record : receivers) {
                if (record.receiver == receiver) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 发送广播，由主线程分发给过滤器包含该Action的接收者
     *
     * @return true - 存在接收者
     */
    public boolean sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (receivers) {
            for (ReceiverRecord record : receivers) {
                // An intent with no action matches no filter, so sending it returns false and
                // posts nothing.
                if (intent.getAction() != null && record.filter.hasAction(intent.getAction())) {
                    targets.add(record.receiver);
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        // Delivery is posted, so true only means a receiver matched at send time. The receivers
        // run later on the main thread and get the application context.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : targets) {
                    //发送后已注销的接收者不再接收
                    if (isRegistered(receiver)) {
                        receiver.onReceive(appContext, intent);
                    }
                }
            }
        });
        return true;
    }
}
