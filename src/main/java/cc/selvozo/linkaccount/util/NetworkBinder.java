/*
 * Requests a cellular network with internet capability and reports the outcome to a
 * NetworkCallback exactly once. Each call registers a system callback and schedules a 3-second
 * timeout on a shared single-thread timer. Whichever of available, unavailable or timeout comes
 * first wins through an AtomicBoolean, and later events are dropped. Registered callbacks stay in
 * the list, and the requested network stays held, until release unregisters them all.
 */
package cc.selvozo.linkaccount.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 请求移动数据网络，超时未获得网络时回调不可用
 */
public class NetworkBinder {

    /**
     * Milliseconds after which an unanswered request is reported unavailable.
     */
    public static final int TIMEOUT = 3000;

    /**
     * One binder per Context object, created under the map's lock.
     */
    public static final Map<Context, NetworkBinder> INSTANCES = new HashMap<>();

    /**
     * Shared by all binders; timeout tasks run one at a time on its single thread.
     */
    public static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    public final ConnectivityManager connectivityManager;

    public final List<ConnectivityManager.NetworkCallback> requested = new ArrayList<>();

    public NetworkBinder(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkBinder getInstance(Context context) {
        synchronized (INSTANCES) {
            NetworkBinder binder = INSTANCES.get(context);
            if (binder == null) {
                binder = new NetworkBinder(context);
                INSTANCES.put(context, binder);
            }
            return binder;
        }
    }

    public void requestMobileNetwork(final NetworkCallback callback) {
        //结果只回调一次：网络可用、不可用或超时
        final AtomicBoolean handed = new AtomicBoolean(false);
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Only the first of the three outcomes reaches the caller; a network arriving at
                // 3.5 s, after the timeout has already fired, is ignored, though its system
                // request stays registered.
                if (handed.compareAndSet(false, true)) {
                    callback.onAvailable(network);
                }
            }

            @Override
            public void onUnavailable() {
                if (handed.compareAndSet(false, true)) {
                    callback.onUnavailable();
                }
            }
        };
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        connectivityManager.requestNetwork(request, networkCallback);
        synchronized (requested) {
            // Kept so release can unregister it; the list grows with each request until release.
            requested.add(networkCallback);
        }
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                // The timeout reports unavailable only if neither system callback answered first.
                if (handed.compareAndSet(false, true)) {
                    Logger.debug("请求移动网络超时");
                    callback.onUnavailable();
                }
            }
        }, TIMEOUT, TimeUnit.MILLISECONDS);
    }

    /**
     * 注销已请求的移动网络
     */
    public void release() {
        synchronized (requested) {
            for (ConnectivityManager.NetworkCallback networkCallback : requested) {
                // Each unregister is guarded separately, so one failing callback does not stop the
                // rest from being unregistered.
                try {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } catch (Exception e) {
                    Logger.printException(e);
                }
            }
            // Cleared after the loop, so a second release does nothing.
            requested.clear();
        }
    }
}
