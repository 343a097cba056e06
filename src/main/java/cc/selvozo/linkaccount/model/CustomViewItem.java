/*
 * Mutable pair of a view and its click listener; both start null and are set independently, so a
 * view may have no listener.
 */
package cc.selvozo.linkaccount.model;

import android.view.View;

/**
 * 授权页上的自定义控件及其点击事件
 */
public class CustomViewItem {

    private View view;
    private View.OnClickListener clickListener;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
