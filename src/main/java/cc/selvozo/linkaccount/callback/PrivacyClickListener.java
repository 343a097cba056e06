package cc.selvozo.linkaccount.callback;

import android.view.View;

public interface PrivacyClickListener {
	/**
	 * 用户点击授权页协议时的回调
	 * @param textView 当前对象View
	 * @param url 协议链接地址（点击协议时的URL）
	 */
    public void onClick(View textView, String url);
}
