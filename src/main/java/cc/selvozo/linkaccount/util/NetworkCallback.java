/*
 * Receives the single outcome of NetworkBinder.requestMobileNetwork: the cellular Network, or
 * unavailable on failure or timeout.
 */
package cc.selvozo.linkaccount.util;

import android.net.Network;

/**
 * 移动网络请求结果回调
 */
public interface NetworkCallback {

    void onAvailable(Network network);

    void onUnavailable();
}
