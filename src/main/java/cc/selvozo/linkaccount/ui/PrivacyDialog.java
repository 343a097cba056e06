/*
 * Shows a full-screen dialog with a 48dp top bar holding a back button, and below it a WebView
 * that loads the given URL. onCreate builds all views in code: a vertical LinearLayout holds the
 * bar and then the WebView, which takes the remaining height through its weight. Tapping the back
 * button dismisses the dialog.
 */
package cc.selvozo.linkaccount.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.selvozo.linkaccount.util.SdkUtils;
import cc.selvozo.linkaccount.v4.content.ContextCompat;

/**
 * 全屏协议页：顶部导航栏（返回按钮关闭对话框）与加载协议地址的 WebView
 */
public class PrivacyDialog extends Dialog {

    private final String url;
    private final int navColor;
    private final String navBackImgPath;
    private final Drawable navBackImgDrawable;

    /**
     * @param navColor    导航栏颜色资源 id
     * @param navTextColor 导航栏文字颜色资源 id（本页不显示标题，未使用）
     */
    public PrivacyDialog(Context activity, String url, int navColor, String navBackImgPath, Drawable navBackImgDrawable, int navTextColor) {
        // The no-action-bar light theme leaves the dialog without a title bar; the window is sized
        // to full screen at the end of onCreate.
        super(activity, android.R.style.Theme_Material_Light_NoActionBar);
        this.url = url;
        this.navColor = navColor;
        this.navBackImgPath = navBackImgPath;
        this.navBackImgDrawable = navBackImgDrawable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout toolbarLayout = new RelativeLayout(context);
        // navColor must be a color resource id, not a color value, because it goes through
        // ContextCompat.getColor.
        toolbarLayout.setBackgroundColor(ContextCompat.getColor(context, navColor));
        ImageView backBtn = new ImageView(context);
        // A supplied Drawable takes precedence over the path; the path is looked up as a drawable
        // resource name in the host app's package, and with neither set the button shows no image.
        if (navBackImgDrawable != null) {
            backBtn.setImageDrawable(navBackImgDrawable);
        } else if (!TextUtils.isEmpty(navBackImgPath)) {
            backBtn.setImageResource(context.getResources().getIdentifier(navBackImgPath, "drawable", context.getPackageName()));
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RelativeLayout.LayoutParams backBtnLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only vertical centering is set, so the button sits at the start edge of the bar.
        backBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        toolbarLayout.addView(backBtn, backBtnLayoutParams);
        // The bar is 48dp converted to pixels, e.g. 144 px at density 3.0.
        rootLayout.addView(toolbarLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SdkUtils.dpToPx(context, 48.0F)));

        WebView webView = new WebView(context);
        // 链接在本页内打开
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 lets the WebView fill whatever height the bar leaves.
        rootLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
        webView.loadUrl(url);

        setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Called after setContentView so the dialog window fills the screen instead of wrapping
        // its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
