/*
 * Keeps one queue of pending ApiResponse requests per Context, created lazily under a lock on the
 * shared map. The queue itself is a ConcurrentLinkedQueue, so poll, remove and size need no
 * further locking across threads.
 */
package cc.selvozo.linkaccount.net.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 待发送请求队列，每个Context一个
 */
public class ResultQueue {

    /**
     * Keyed by the Context object itself, so an Activity and its application context get separate
     * queues.
     */
    public static final Map<Context, ResultQueue> INSTANCES = new HashMap<>();

    public final ConcurrentLinkedQueue<ApiResponse> queue = new ConcurrentLinkedQueue<>();

    public static ResultQueue getInstance(Context context) {
        // The lock makes lookup and creation one step, so two threads asking with the same Context
        // get the same queue.
        synchronized (INSTANCES) {
            ResultQueue resultQueue = INSTANCES.get(context);
            if (resultQueue == null) {
                resultQueue = new ResultQueue();
                INSTANCES.put(context, resultQueue);
            }
            return resultQueue;
        }
    }

    public int size() {
        return queue.size();
    }

    public ApiResponse poll() {
        return queue.poll();
    }

    public boolean remove(ApiResponse response) {
        return queue.remove(response);
    }
}
