/*
 * Builds and runs a one-tap phone-number login screen entirely in code, styled by the shared
 * AuthUIConfig from LinkAccount. onCreate sets window flags and reads the number and operator type
 * from the launch intent. buildLayout then assembles the toolbar, logo, number, slogan, login
 * button, switch link, a consent checkbox with clickable agreement links, custom views and a
 * progress overlay inside a ScrollView. User actions and failures go out as local broadcasts on
 * MAIN_ACTION carrying an integer code, while a receiver on LOGIN_ACTION lets the other side close
 * the screen, reset the loading state or refresh it with a new intent. The four reusable container
 * fields are cleared and refilled on every rebuild, so buildLayout can run again after a rotation
 * or refresh.
 */
package cc.selvozo.linkaccount;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.selvozo.linkaccount.callback.PrivacyClickListener;
import cc.selvozo.linkaccount.ui.PrivacyDialog;
import cc.selvozo.linkaccount.model.CustomViewItem;
import cc.selvozo.linkaccount.util.Logger;
import cc.selvozo.linkaccount.util.SdkUtils;
import cc.selvozo.linkaccount.v4.content.ContextCompat;
import cc.selvozo.linkaccount.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * An Activity with no XML layout. The views that other code looks up (progress overlay, login
 * button, privacy checkbox and text, toolbar, login block) carry R.id ids, so the receiver, the
 * login click handler and RelativeLayout rules can find them.
 */
public class LoginAuthActivity extends Activity {

    /**
     * Defaults shown until readIntentConfig sees operatorType 1, 2 or 3. agreementName becomes the
     * bracketed operator link text, and agreementUrl is the page that link opens.
     */
    public String operatorName = "中国联通";
    public String agreementName = "联通统一认证服务条款";
    public String agreementUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";

    /**
     * Fallback sizes used when the matching AuthUIConfig value is unset. Text sizes go to
     * TextView.setTextSize and are therefore sp, while logo padding and button height are dp;
     * several are scaled down in landscape by scaleForOrientation.
     */
    public static final int DEFAULT_LOGO_PADDING = 0;
    public static final int DEFAULT_NUMBER_SIZE = 22;
    public static final int DEFAULT_LOGIN_BUTTON_HEIGHT = 48;
    public static final int DEFAULT_LOGIN_BUTTON_TEXT_SIZE = 16;
    public static final int DEFAULT_SLOGAN_SIZE = 12;
    public static final int DEFAULT_SWITCH_TEXT_SIZE = 14;
    public static final int DEFAULT_PRIVACY_TEXT_SIZE = 11;
    /**
     * Top and right offset in dp for the back button in dialog mode when no back-button offset is
     * configured; traced at the end of buildLayout, this puts it in the top-right corner.
     */
    public static final int DEFAULT_DIALOG_BACK_OFFSET = 12;
    // 表示未设置的取值
    public static final int UNSET = Integer.MIN_VALUE;

    /**
     * Containers kept across builds: buildLayout creates each once and afterwards only clears it
     * with removeAllViews. Clearing the parents also detaches each child, so they can be added
     * again without a parent clash and without stacking a second copy of the screen.
     */
    public RelativeLayout rootLayout;
    public ScrollView scrollView;
    public RelativeLayout contentLayout;
    public RelativeLayout progressLayout;
    /**
     * Registered in onCreate and unregistered in onDestroy; its filter holds only LOGIN_ACTION.
     */
    public BroadcastReceiver resultReceiver;

    /**
     * Read from the "mobile" extra and shown as the number text. An empty value makes
     * readIntentConfig broadcast code 40204 and finish.
     */
    public String phoneNumber;

    /**
     * Broadcasts code 40216 on MAIN_ACTION. Called from the login click when
     * SdkUtils.isNetworkConnected is false, and through notifyNetworkError.
     */
    private void sendNetworkErrorBroadcast(){
        Intent intent = new Intent();
        intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
        intent.putExtra("code",40216);
        LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; the code 40203 broadcast is sent after
        // it, so listeners hear of the cancel while the screen is already closing.
        super.onBackPressed();
        sendCancelBroadcast();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the whole view tree for the new orientation before passing the change on.
        // Android calls this only when the activity handles the configuration change itself;
        // otherwise the activity is recreated and onCreate builds the layout again.
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.buildLayout(landscape);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are applied before readIntentConfig builds the layout. buildLayout's
        // setStatusBarColor later clears FLAG_TRANSLUCENT_STATUS again on Lollipop and newer, so
        // that call has the final say on the status bar.
        this.applyWindowFlags(LinkAccount.getInstance().getAuthUIConfig().isStatusBarLight());
        this.readIntentConfig(this.getIntent());

        // Switches on the integer "code" extra, which defaults to -1 when absent and so matches no
        // case; codes other than the three handled are ignored. Each action goes through
        // runOnUiThread, which runs at once on the main thread and otherwise posts to it.
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                if(intent!=null){
                    switch (intent.getIntExtra("code",-1)) {
                        case 40202:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                            break;
                        // Ends the loading state set up by the login click: hides the progress
                        // overlay and re-enables the login button so the user can tap again.
                        case 40208:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.linkaccount_progress_view).setVisibility(View.GONE);
                                    findViewById(R.id.linkaccount_login_btn).setEnabled(true);
                                }
                            });
                            break;
                        // Rebuilds the screen from the broadcast's own intent, so its mobile and
                        // operatorType extras replace the current ones. An empty mobile then
                        // finishes the screen, just as at launch.
                        case 40218:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.debug("更新 Auth Activity");
                                    readIntentConfig(intent);
                                }
                            });
                            break;
                    }
                }
            }
        };
        // Uses the application context's LocalBroadcastManager, the same instance used for every
        // send and for unregistering. Broadcasts stay inside this app process.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cc.linkedme.linkaccount.LOGIN_ACTION");
        LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).registerReceiver(resultReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must use the same manager instance as registration; otherwise the receiver would stay
        // registered and keep this activity reachable after destruction.
        LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).unregisterReceiver(resultReceiver);
    }

    /**
     * Static entry point that lets code holding an instance send the cancel broadcast (code 40203)
     * without finishing the activity.
     */
    public static void notifyCancel(LoginAuthActivity loginAuthActivity) {
        loginAuthActivity.sendCancelBroadcast();
    }

    /**
     * Sends code 40216 for the given instance, the same broadcast as the no-network branch of the
     * login click.
     */
    public static void notifyNetworkError(LoginAuthActivity loginAuthActivity) {
        loginAuthActivity.sendNetworkErrorBroadcast();
    }

    /**
     * Sent on back press, by the toolbar back button just before it finishes, and through
     * notifyCancel.
     */
    private void sendCancelBroadcast() {
        Intent intent = new Intent();
        intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
        intent.putExtra("code",40203);
        LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Sent by buildLayout when one of the text colors resolves to the same value as the background
     * color.
     */
    private void sendColorErrorBroadcast() {
        Intent intent = new Intent();
        intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
        intent.putExtra("code",40217);
        LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Returns 0 in dialog mode, below Lollipop, or when the platform status_bar_height dimen is
     * missing, so callers can add the result to a top offset unconditionally. The dimen is looked
     * up by name in the android package at runtime.
     */
    private int getStatusBarHeight(){
        int identifier;
        if (!LinkAccount.getInstance().getAuthUIConfig().isDialog() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (identifier = this.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android")) > 0) {
            return this.getApplicationContext().getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    /**
     * Only acts in dialog mode, turning the window into a floating box over a dimmed background.
     * Unset width or height fall back to 80% of the screen width and 70% of its height, so a 1080
     * x 2340 px screen gives 864 x 1638 px. Configured values go to the window unconverted, so
     * they are pixels.
     */
    private void applyDialogLayout() {
        AuthUIConfig authUIConfig = LinkAccount.getInstance().getAuthUIConfig();
        if (authUIConfig.isDialog()) {
            Window window = this.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            WindowManager windowManager = this.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            int deviceWidth = (int)(dm.widthPixels * 0.8D);
            int deviceHeight = (int)(dm.heightPixels * 0.7D);
            layoutParams.width = authUIConfig.getDialogWidth() != Integer.MIN_VALUE ? authUIConfig.getDialogWidth() : deviceWidth;
            layoutParams.height = authUIConfig.getDialogHeight() != Integer.MIN_VALUE ? authUIConfig.getDialogHeight() : deviceHeight;
            layoutParams.x = authUIConfig.getDialogOffsetX();
            layoutParams.y = authUIConfig.getDialogOffsetY();
            layoutParams.gravity = authUIConfig.getDialogGravity();
            // FLAG_DIM_BEHIND must be set for dimAmount to have any effect.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = authUIConfig.getDialogDimAmount();
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Loads the phone number and operator texts, then builds the layout. A null intent keeps the
     * previous number and operator strings. operatorType 1, 2 and 3 each select a fixed name,
     * agreement title and URL; 0 (the default for a missing extra) or any other value leaves the
     * current ones.
     */
    private void readIntentConfig(Intent intent) {
        // Stays true when the activity is pinned to landscape or reverse landscape; otherwise it
        // is set from the display size below.
        boolean landscape = true;
        if(intent!=null) {
            this.phoneNumber = intent.getStringExtra("mobile");
            int operatorType = intent.getIntExtra("operatorType", 0);
            if (operatorType == 1) {
                this.operatorName = "中国移动";
                this.agreementName = "中国移动认证服务条款";
                this.agreementUrl = "https://wap.cmpassport.com/resources/html/contract.html";
            } else if (operatorType == 2) {
                this.operatorName = "中国联通";
                this.agreementName = "联通统一认证服务条款";
                this.agreementUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
            } else if (operatorType == 3) {
                this.operatorName = "中国电信";
                this.agreementName = "天翼账号服务与隐私协议";
                this.agreementUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
            }
        }

        // 手机号码为空时发送通知并关闭页面
        if (TextUtils.isEmpty(phoneNumber)) {
            Intent noNumberIntent = new Intent();
            noNumberIntent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
            noNumberIntent.putExtra("code",40204);
            LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(noNumberIntent);
            this.finish();
        }

        // For other requested orientations, a display wider than it is tall counts as landscape;
        // for example, 2340 x 1080 px gives true.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            WindowManager windowManager = this.getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            landscape = metrics.widthPixels > metrics.heightPixels;
        }
        this.buildLayout(landscape);
    }

    /**
     * Sets up an edge-to-edge window. On Lollipop and newer, content is laid out under the status
     * bar (LAYOUT_FULLSCREEN) and the window draws the bar background itself. On Marshmallow and
     * newer, statusBarLight also adds the light-status-bar flag, which gives dark bar icons.
     * KitKat only gets a translucent status bar.
     */
    private void applyWindowFlags(boolean statusBarLight) {
        Window window = this.getWindow();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (sdkInt >= Build.VERSION_CODES.M) {
                if (statusBarLight) {
                    // setSystemUiVisibility replaces the whole flag set, so LAYOUT_FULLSCREEN has
                    // to be repeated next to the light-status-bar flag.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Builds the whole screen from AuthUIConfig and sets it as the content view. It runs again on
     * rotation and on the refresh broadcast: reused containers are cleared first and all other
     * views are created fresh, so the listeners capture the config object read at the start of
     * this build.
     */
    private void buildLayout(boolean landscape) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Dialog window size and position are reapplied on each build, so a rotation resizes the
        // dialog to the new screen.
        this.applyDialogLayout();
        AuthUIConfig uiConfig = LinkAccount.getInstance().getAuthUIConfig();
        // Colors are resolved through ContextCompat.getColor, so the config values are color
        // resource ids. If the number, slogan, privacy link or privacy base color equals the
        // background, code 40217 is broadcast and finish is called.
        if (ContextCompat.getColor(this, uiConfig.getNumberColor()) == ContextCompat.getColor(this, uiConfig.getBackgroundColor())
                || ContextCompat.getColor(this, uiConfig.getSloganTextColor()) == ContextCompat.getColor(this, uiConfig.getBackgroundColor())
                || ContextCompat.getColor(this, uiConfig.getPrivacyColor()) == ContextCompat.getColor(this, uiConfig.getBackgroundColor())
                || ContextCompat.getColor(this, uiConfig.getBaseColor()) == ContextCompat.getColor(this, uiConfig.getBackgroundColor())) {
            sendColorErrorBroadcast();
            finish();
        }

        if (this.rootLayout == null) {
            this.rootLayout = new RelativeLayout(this);
        } else {
            this.rootLayout.removeAllViews();
        }

        // Background precedence: a drawable object first, then a drawable resource named by path,
        // then the background color.
        if (uiConfig.getBackgroundImgDrawable() != null) {
            if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
                this.rootLayout.setBackground(uiConfig.getBackgroundImgDrawable());
            } else {
                this.rootLayout.setBackgroundDrawable(uiConfig.getBackgroundImgDrawable());
            }
        } else if (!TextUtils.isEmpty(uiConfig.getBackgroundImgPath())) {
            // getIdentifier returns 0 when no drawable of that name exists in the app package, and
            // setBackgroundResource(0) leaves the layout with no background.
            int bgImgId = this.getResources().getIdentifier(uiConfig.getBackgroundImgPath(), "drawable", this.getPackageName());
            this.rootLayout.setBackgroundResource(bgImgId);
        } else {
            this.rootLayout.setBackgroundColor(ContextCompat.getColor(this, uiConfig.getBackgroundColor()));
        }

        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setStatusBarColor(uiConfig.getStatusBarColor());
        this.setNavigationBarColors(uiConfig);
        RelativeLayout toolbarLayout = new RelativeLayout(this);
        toolbarLayout.setId(R.id.linkaccount_toolbar_view);
        // The toolbar is 48 dp tall and is pushed down by the status bar height, because outside
        // dialog mode the window content extends under the status bar.
        int toolbarHeight = SdkUtils.dpToPx(this, 48.0F);
        RelativeLayout.LayoutParams toolbarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, toolbarHeight);
        toolbarLayoutParams.setMargins(0, this.getStatusBarHeight(), 0, 0);
        // A color of 0 is fully transparent, letting the root background show through the toolbar.
        toolbarLayout.setBackgroundColor(uiConfig.isNavTransparent() ? 0 : ContextCompat.getColor(this, uiConfig.getNavColor()));

        TextView centerTitle = new TextView(this);
        RelativeLayout.LayoutParams toolbarTvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        toolbarTvLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        centerTitle.setText(uiConfig.getNavText());
        centerTitle.setTextSize(uiConfig.getNavTextSize());
        centerTitle.setTextColor(ContextCompat.getColor(this, uiConfig.getNavTextColor()));

        ImageView backBtn = new ImageView(this);
        RelativeLayout.LayoutParams backBtnLayoutParams = new RelativeLayout.LayoutParams(toPixelsOrDefault(this, uiConfig.getNavBackWidth(), -2), this.toPixelsOrDefault(this, uiConfig.getNavBackHeight(), -2));
        if (uiConfig.getNavBackImgDrawable() != null) {
            backBtn.setImageDrawable(uiConfig.getNavBackImgDrawable());
        } else {
            String iconPath = uiConfig.getNavBackImgPath();
            // In dialog mode the default back icon name is swapped for the close icon. A custom
            // icon name or a drawable is left unchanged.
            if (uiConfig.isDialog() && TextUtils.equals(iconPath, "linkaccount_back")) {
                iconPath = "linkaccount_close";
            }

            backBtn.setImageResource(this.getResources().getIdentifier(iconPath, "drawable", this.getPackageName()));
        }

        // Hiding uses GONE, so the button takes no space. The click handler below broadcasts code
        // 40203 and finishes, like a back press.
        backBtn.setVisibility(uiConfig.isNavBackHidden() ? View.GONE : View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginAuthActivity.this.sendCancelBroadcast();
                LoginAuthActivity.this.finish();
            }
        });
        // Only the title goes into the toolbar. The back button is added straight to rootLayout
        // after the toolbar, so it draws on top of it and is placed by layoutView relative to
        // rootLayout.
        toolbarLayout.addView(centerTitle, toolbarTvLayoutParams);
        toolbarLayout.setVisibility(uiConfig.isNavHidden() ? View.GONE : View.VISIBLE);

        if (this.scrollView == null) {
            this.scrollView = new ScrollView(this);
            this.scrollView.setVerticalScrollBarEnabled(false);
        } else {
            this.scrollView.removeAllViews();
        }

        // setFillViewport stretches contentLayout to at least the visible height, so the vertical
        // centring and bottom alignment chosen by layoutView refer to the screen area rather than
        // to the content's own height.
        this.scrollView.setFillViewport(true);
        RelativeLayout.LayoutParams scrollViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (this.contentLayout == null) {
            this.contentLayout = new RelativeLayout(this);
        } else {
            this.contentLayout.removeAllViews();
        }

        RelativeLayout logoLayout = new RelativeLayout(this);
        logoLayout.setId(R.id.linkaccount_logo_view);
        RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int paddingTop = uiConfig.getLogoPaddingTop();
        // An unset padding (Integer.MIN_VALUE) uses DEFAULT_LOGO_PADDING, halved in landscape;
        // with the default of 0, both cases give 0 dp.
        paddingTop = paddingTop == Integer.MIN_VALUE ? this.scaleForOrientation(landscape, DEFAULT_LOGO_PADDING, 0.5F) : paddingTop;
        int paddingBottom = uiConfig.getLogoPaddingBottom();
        paddingBottom = paddingBottom == Integer.MIN_VALUE ? this.scaleForOrientation(landscape, DEFAULT_LOGO_PADDING, 0.5F) : paddingBottom;
        logoLayout.setPadding(0, SdkUtils.dpToPx(this, paddingTop), 0, SdkUtils.dpToPx(this, paddingBottom));

        ImageView logoIv = new ImageView(this);
        // Only positive sizes count as configured. Otherwise landscape uses a fixed 60 dp square
        // and portrait wraps the image size.
        int w = uiConfig.getLogoWidth() > 0 ? SdkUtils.dpToPx(this, uiConfig.getLogoWidth()) : (landscape ? SdkUtils.dpToPx(this, 60.0F) : RelativeLayout.LayoutParams.WRAP_CONTENT);
        int h = uiConfig.getLogoHeight() > 0 ? SdkUtils.dpToPx(this, uiConfig.getLogoHeight()) : (landscape ? SdkUtils.dpToPx(this, 60.0F) : RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams logoIvLayoutParams = new RelativeLayout.LayoutParams(w, h);
        if (uiConfig.getLogoImgDrawable() != null) {
            logoIv.setImageDrawable(uiConfig.getLogoImgDrawable());
        } else {
            // Without a drawable the logo is looked up by name; an unknown name yields id 0 and no
            // image.
            logoIv.setImageResource(this.getResources().getIdentifier(uiConfig.getLogoImgPath(), "drawable", this.getPackageName()));
        }

        logoIv.setVisibility(uiConfig.isLogoHidden() ? View.GONE : View.VISIBLE);
        logoLayout.addView(logoIv, logoIvLayoutParams);
        RelativeLayout numberLayout = new RelativeLayout(this);
        numberLayout.setId(R.id.linkaccount_phone_view);

        RelativeLayout.LayoutParams numberLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView numberTv = new TextView(this);
        int tvW = uiConfig.getNumberWidth() > 0 ? SdkUtils.dpToPx(this, uiConfig.getNumberWidth()) : RelativeLayout.LayoutParams.WRAP_CONTENT;
        int tvH = uiConfig.getNumberHeight() > 0 ? SdkUtils.dpToPx(this, uiConfig.getNumberHeight()) : RelativeLayout.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams numberTvLayoutParams = new RelativeLayout.LayoutParams(tvW, tvH);
        numberTv.setText(this.phoneNumber);
        numberTv.setTextColor(ContextCompat.getColor(this, uiConfig.getNumberColor()));
        int numberSize = uiConfig.getNumberSize();
        // Unset number size is 22 sp in portrait and (int)(22 * 0.75) = 16 sp in landscape; the
        // cast truncates 16.5.
        numberTv.setTextSize(numberSize == Integer.MIN_VALUE ? this.scaleForOrientation(landscape, DEFAULT_NUMBER_SIZE, 0.75F) : numberSize);
        numberLayout.addView(numberTv, numberTvLayoutParams);

        RelativeLayout sloganLayout = new RelativeLayout(this);
        sloganLayout.setId(R.id.linkaccount_slogan_view);
        RelativeLayout.LayoutParams sloganLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView sloganTv = new TextView(this);
        RelativeLayout.LayoutParams sloganTvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The slogan names the operator chosen in readIntentConfig, so it changes when a refresh
        // broadcast brings another operatorType.
        sloganTv.setText(String.format("%s提供认证服务", this.operatorName));
        sloganTv.setTextColor(ContextCompat.getColor(this, uiConfig.getSloganTextColor()));
        int sloganSize = uiConfig.getSloganSize();
        sloganTv.setTextSize(sloganSize == Integer.MIN_VALUE ? this.scaleForOrientation(landscape, DEFAULT_SLOGAN_SIZE, 0.75F) : sloganSize);
        // Paint flags are ORed into the existing ones, so flags already set on the TextView are
        // kept.
        if (uiConfig.getSloganPaintFlags() != null) {
            sloganTv.setPaintFlags(sloganTv.getPaintFlags() | uiConfig.getSloganPaintFlags());
        }
        sloganLayout.addView(sloganTv, sloganTvLayoutParams);

        if (progressLayout == null) {
            progressLayout = new RelativeLayout(this);
        } else {
            progressLayout.removeAllViews();
        }

        // The id lets the receiver find the overlay with findViewById. It starts hidden, and the
        // login click shows it.
        progressLayout.setId(R.id.linkaccount_progress_view);
        progressLayout.setVisibility(View.GONE);
        progressLayout.bringToFront();
        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Without a custom loading view a platform ProgressBar is used, tinted with the nav_bg
        // color on Lollipop and newer. Its overlay is later pinned to the login block's top and
        // bottom.
        if (uiConfig.getLoadingView() == null) {
            ProgressBar loadingBar = new ProgressBar(this);
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                loadingBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.nav_bg)));
            }

            progressLayout.addView(loadingBar, progressBarLayoutParams);
        } else {
            progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            View loadingView = uiConfig.getLoadingView();
            // A View can have only one parent. The app-supplied loading view outlives rebuilds and
            // may still sit in another layout, so it is detached first; addView would otherwise
            // throw IllegalStateException.
            if (loadingView.getParent() != null) {
                ((RelativeLayout)loadingView.getParent()).removeView(loadingView);
            }

            progressLayout.addView(loadingView, progressBarLayoutParams);
        }

        RelativeLayout loginLayout = new RelativeLayout(this);
        loginLayout.setId(R.id.linkaccount_login_view);
        // Width: unset gives MATCH_PARENT because its default is Integer.MIN_VALUE. Height: unset
        // gives 48 dp in portrait and (int)(48 * 0.85) = 40 dp in landscape. A configured -1 or -2
        // passes through as MATCH_PARENT or WRAP_CONTENT.
        RelativeLayout.LayoutParams loginLayoutParams = new RelativeLayout.LayoutParams(this.getButtonSize(this, uiConfig.getLogBtnWidth(), Integer.MIN_VALUE, landscape, 1.0F), this.getButtonSize(this, uiConfig.getLogBtnHeight(), DEFAULT_LOGIN_BUTTON_HEIGHT, landscape, 0.85F));
        Button loginBtn = new Button(this);
        loginBtn.setId(R.id.linkaccount_login_btn);
        RelativeLayout.LayoutParams loginBtnLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        loginBtnLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (uiConfig.getLogBtnBackgroundDrawable() != null) {
            if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
                loginBtn.setBackground(uiConfig.getLogBtnBackgroundDrawable());
            } else {
                loginBtn.setBackgroundDrawable(uiConfig.getLogBtnBackgroundDrawable());
            }
        } else {
            loginBtn.setBackgroundResource(this.getResources().getIdentifier(uiConfig.getLogBtnBackgroundPath(), "drawable", this.getPackageName()));
        }

        loginBtn.setText(uiConfig.getLogBtnText());
        int loginBtnTextSize = uiConfig.getLogBtnTextSize();
        loginBtn.setTextSize(loginBtnTextSize == Integer.MIN_VALUE ? this.scaleForOrientation(landscape, DEFAULT_LOGIN_BUTTON_TEXT_SIZE, 0.75F) : loginBtnTextSize);
        loginBtn.setTextColor(ContextCompat.getColor(this, uiConfig.getLogBtnTextColor()));
        loginBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no network only code 40216 is sent; the button stays enabled and no
                // progress is shown.
                if (!SdkUtils.isNetworkConnected(LoginAuthActivity.this)) {
                    sendNetworkErrorBroadcast();
                } else {
                    // Looks the checkbox up by id at click time, so it reads the checkbox from the
                    // most recent build.
                    boolean checked = ((CheckBox)LoginAuthActivity.this.findViewById(R.id.linkaccount_privacy_checkbox)).isChecked();
                    if (checked) {
                        // Disabled to block repeat taps; the receiver re-enables it on code 40208.
                        // The app's login clicker runs before code 40206 is sent.
                        loginBtn.setEnabled(false);

                        if (uiConfig.getLoginClicker() != null) {
                            uiConfig.getLoginClicker().onClick(v);
                        }

                        if (!uiConfig.isDisableLoadingView()) {
                            LoginAuthActivity.getProgressLayout(LoginAuthActivity.this).setVisibility(View.VISIBLE);
                        }

                        Intent intent = new Intent();
                        intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
                        intent.putExtra("code",40206);
                        LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
                    } else {
                        Toast toast = Toast.makeText(LinkAccount.getInstance().getApplicationContext(), "请先同意条款", Toast.LENGTH_SHORT);
                        // Any nonzero configured duration means LENGTH_LONG; zero keeps
                        // LENGTH_SHORT.
                        toast.setDuration(uiConfig.getToastDuration() != 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                        if (uiConfig.getToastGravity() != null) {
                            toast.setGravity(uiConfig.getToastGravity(), uiConfig.getToastXOffset(), uiConfig.getToastYOffset());
                        }

                        // Margins are applied only when the horizontal value is present, and the
                        // vertical value is passed alongside it.
                        if (uiConfig.getToastHorizontalMargin() != null) {
                            toast.setMargin(uiConfig.getToastHorizontalMargin(), uiConfig.getToastVerticalMargin());
                        }

                        // The configured text replaces the placeholder given to makeText.
                        toast.setText(uiConfig.getUncheckToastText());
                        toast.show();
                    }
                }
            }
        });
        loginLayout.addView(loginBtn, loginBtnLayoutParams);
        RelativeLayout otherLayout = new RelativeLayout(this);
        otherLayout.setId(R.id.linkaccount_other_view);
        RelativeLayout.LayoutParams otherLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView otherTv = new TextView(this);
        RelativeLayout.LayoutParams otherTvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        otherTvLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherTv.setText(uiConfig.getSwitchText());
        otherTv.setTextColor(ContextCompat.getColor(this, uiConfig.getSwitchTextColor()));
        // Tapping the switch text calls the app's switch clicker with the TextView, broadcasts
        // code 40205 and closes this screen.
        otherTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (uiConfig.getSwitchClicker() != null) {
                    uiConfig.getSwitchClicker().onClick(otherTv);
                }

                Intent intent = new Intent();
                intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
                intent.putExtra("code",40205);
                LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
                LoginAuthActivity.this.finish();
            }
        });

        int switchSize = uiConfig.getSwitchTextSize();
        // Unset switch text size is 14 sp in portrait and (int)(14 * 0.75) = 10 sp in landscape.
        otherTv.setTextSize(switchSize == Integer.MIN_VALUE ? this.scaleForOrientation(landscape, DEFAULT_SWITCH_TEXT_SIZE, 0.75F) : switchSize);
        otherTv.setVisibility(uiConfig.isSwitchHidden() ? View.GONE : View.VISIBLE);
        otherLayout.addView(otherTv, otherTvLayoutParams);
        RelativeLayout policyLayout = new RelativeLayout(this);
        policyLayout.setId(R.id.linkaccount_privacy_view);
        RelativeLayout.LayoutParams policyLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        policyLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        CheckBox agreeCheckBox = new CheckBox(this);
        agreeCheckBox.setId(R.id.linkaccount_privacy_checkbox);
        // The checkbox drawable is named by the config and resolved by name in the app package.
        int checkDrawId = this.getResources().getIdentifier(uiConfig.getCheckboxDrawable(), "drawable", this.getPackageName());
        agreeCheckBox.setButtonDrawable(ContextCompat.getDrawable(LinkAccount.getInstance().getApplicationContext(), checkDrawId));
        RelativeLayout.LayoutParams checkLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // RelativeLayout resolves sibling ids at layout time, so the checkbox can refer to the
        // text view added after it. With checkboxCenter, the box is pinned to both the text's top
        // and bottom edges instead of only its top.
        checkLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.linkaccount_privacy_textview);
        if (uiConfig.isCheckboxCenter()) {
            checkLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.linkaccount_privacy_textview);
        }

        // A hidden checkbox is forced to checked, so the login click never shows the consent
        // toast. A visible one starts in the configured state.
        if (uiConfig.isCheckboxHidden()) {
            agreeCheckBox.setChecked(true);
            agreeCheckBox.setVisibility(View.GONE);
        } else {
            agreeCheckBox.setVisibility(View.VISIBLE);
            agreeCheckBox.setChecked(uiConfig.isCheckboxChecked());
        }

        TextView policyTv = new TextView(this);
        policyTv.setId(R.id.linkaccount_privacy_textview);
        policyTv.setTextSize(10.0F);
        policyTv.setGravity(Gravity.CENTER_HORIZONTAL);
        policyTv.setPadding(SdkUtils.dpToPx(this, 2.0F), 0, 0, 0);
        RelativeLayout.LayoutParams policyTvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        policyTvLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.linkaccount_privacy_checkbox);
        // Agreement names are wrapped in the title marks 《 and 》, so a wrapped name longer than 2
        // characters has non-empty text between them; the checks further down rely on this.
        String operatorPrivacyName = "《" + this.agreementName + "》";
        String privacyOneName = "《" + uiConfig.getPrivacyOneName() + "》";
        String privacyTwoName = "《" + uiConfig.getPrivacyTwoName() + "》";
        String privacyDecorator = uiConfig.getCommonDecorator();
        List<String> privacyNameList = new ArrayList<>();
        if (uiConfig.getAppPrivacyList() != null && uiConfig.getAppPrivacyList().length > 0) {
            for (String s : uiConfig.getAppPrivacyList()) {
                // Each app privacy entry is read as name#url. The text before the first '#'
                // becomes the link label, and the text after it becomes the URL at the same index
                // in urlList. With decorator "、", the entry "Terms#u" gives the label "、《Terms》"
                // and the URL "u".
                privacyNameList.add(privacyDecorator + "《" + s.substring(0, s.indexOf("#")) + "》");
            }
        }

        List<String> urlList = new ArrayList<>();
        if (uiConfig.getAppPrivacyList() != null && uiConfig.getAppPrivacyList().length > 0) {
            for (String s : uiConfig.getAppPrivacyList()) {
                urlList.add(s.substring(s.indexOf("#") + 1));
            }
        }

        SpannableStringBuilder privacy = new SpannableStringBuilder();
        String firstDecorator = uiConfig.getFirstDecorator();
        String secondDecorator = uiConfig.getSecondDecorator();
        String thirdDecorator = uiConfig.getThirdDecorator();
        String fourthDecorator = uiConfig.getFourthDecorator();
        String privacyListText = "";
        if (privacyNameList.size() > 0) {
            for (String s : privacyNameList) {
                privacyListText = privacyListText + s;
            }
        }

        String privacyOneStr = "";
        // Privacy one and two go into the text with their decorator only when named; otherwise
        // they add nothing and their spans are skipped.
        if (privacyOneName.length() > 2) {
            privacyOneStr = secondDecorator + privacyOneName;
        }

        String privacyTwoStr = "";
        if (privacyTwoName.length() > 2) {
            privacyTwoStr = thirdDecorator + privacyTwoName;
        }

        // An empty fourth decorator falls back to a closing sentence that includes the app name
        // from SdkUtils.getAppName().
        if (TextUtils.isEmpty(fourthDecorator)) {
            fourthDecorator = "并授权" + SdkUtils.getAppName() + "获取本机号码";
        }

        // Text order: first decorator, operator agreement, privacy one, privacy two, custom list,
        // fourth decorator. The span offsets below are derived from this exact order, so any
        // change here must be matched there.
        privacy.append(firstDecorator).append(operatorPrivacyName).append(privacyOneStr).append(privacyTwoStr).append(privacyListText).append(fourthDecorator);
        // With isShowByApp and an operator clicker, only the clicker runs and receives
        // agreementUrl. Otherwise a non-empty agreementUrl opens a PrivacyDialog styled with the
        // nav colors and back icon, and then the clicker, if set, is notified. An empty URL does
        // nothing.
        ClickableSpan clickOperator = new ClickableSpan() {
            public void onClick(View widget) {
                if (uiConfig.isShowByApp()) {
                    if (uiConfig.getOperatorPrivacyClicker() != null) {
                        uiConfig.getOperatorPrivacyClicker().onClick(widget, LoginAuthActivity.getAgreementUrl(LoginAuthActivity.this));
                    } else if (!TextUtils.isEmpty(LoginAuthActivity.getAgreementUrl(LoginAuthActivity.this))) {
                        (new PrivacyDialog(LoginAuthActivity.this, LoginAuthActivity.getAgreementUrl(LoginAuthActivity.this), uiConfig.getNavColor(), uiConfig.getNavBackImgPath(), uiConfig.getNavBackImgDrawable(), uiConfig.getNavTextColor())).show();
                        if (uiConfig.getOperatorPrivacyClicker() != null) {
                            uiConfig.getOperatorPrivacyClicker().onClick(widget, LoginAuthActivity.getAgreementUrl(LoginAuthActivity.this));
                        }
                    }
                } else if (!TextUtils.isEmpty(LoginAuthActivity.getAgreementUrl(LoginAuthActivity.this))) {
                    (new PrivacyDialog(LoginAuthActivity.this, LoginAuthActivity.getAgreementUrl(LoginAuthActivity.this), uiConfig.getNavColor(), uiConfig.getNavBackImgPath(), uiConfig.getNavBackImgDrawable(), uiConfig.getNavTextColor())).show();
                    if (uiConfig.getOperatorPrivacyClicker() != null) {
                        uiConfig.getOperatorPrivacyClicker().onClick(widget, LoginAuthActivity.getAgreementUrl(LoginAuthActivity.this));
                    }
                }

            }

            // Replaces ClickableSpan's default link look with the privacy color and no underline.
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(LoginAuthActivity.this, uiConfig.getPrivacyColor()));
                ds.setUnderlineText(false);
            }
        };
        // Privacy one and two share a rule: a set app clicker takes the click with the configured
        // URL and no dialog opens; otherwise a non-empty URL opens a PrivacyDialog.
        ClickableSpan clickOne = new ClickableSpan() {
            public void onClick(View widget) {
                if (uiConfig.getAppPrivacyOneClicker() != null) {
                    uiConfig.getAppPrivacyOneClicker().onClick(widget, uiConfig.getPrivacyOneUrl());
                } else if (!TextUtils.isEmpty(uiConfig.getPrivacyOneUrl())) {
                    (new PrivacyDialog(LoginAuthActivity.this, uiConfig.getPrivacyOneUrl(), uiConfig.getNavColor(), uiConfig.getNavBackImgPath(), uiConfig.getNavBackImgDrawable(), uiConfig.getNavTextColor())).show();
                }

            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(LoginAuthActivity.this, uiConfig.getPrivacyColor()));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickTwo = new ClickableSpan() {
            public void onClick(View widget) {
                if (uiConfig.getAppPrivacyTwoClicker() != null) {
                    uiConfig.getAppPrivacyTwoClicker().onClick(widget, uiConfig.getPrivacyTwoUrl());
                } else if (!TextUtils.isEmpty(uiConfig.getPrivacyTwoUrl())) {
                    (new PrivacyDialog(LoginAuthActivity.this, uiConfig.getPrivacyTwoUrl(), uiConfig.getNavColor(), uiConfig.getNavBackImgPath(), uiConfig.getNavBackImgDrawable(), uiConfig.getNavTextColor())).show();
                }

            }

            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(LoginAuthActivity.this, uiConfig.getPrivacyColor()));
                ds.setUnderlineText(false);
            }
        };
        List<ClickableSpan> clickableSpanList = new ArrayList<>();
        for (int i = 0; i < privacyNameList.size(); ++i) {
            // Copied into a final local so each span's click handler keeps its own index.
            final int clickIndex = i;

            ClickableSpan clickableSpan = new ClickableSpan() {
                public void onClick(View widget) {
                    PrivacyClickListener listener = null;
                    // The clicker array may be shorter than the entry list. A missing or null
                    // clicker falls back to the dialog with that entry's URL.
                    if (uiConfig.getAppPrivacyClickerList() != null && uiConfig.getAppPrivacyClickerList().length > clickIndex) {
                        listener = uiConfig.getAppPrivacyClickerList()[clickIndex];
                    }

                    if (listener != null) {
                        listener.onClick(widget, urlList.get(clickIndex));
                    } else if (!TextUtils.isEmpty(urlList.get(clickIndex))) {
                        (new PrivacyDialog(LoginAuthActivity.this, urlList.get(clickIndex), uiConfig.getNavColor(), uiConfig.getNavBackImgPath(), uiConfig.getNavBackImgDrawable(), uiConfig.getNavTextColor())).show();
                    }

                }

                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(LoginAuthActivity.this, uiConfig.getPrivacyColor()));
                    ds.setUnderlineText(false);
                }
            };
            clickableSpanList.add(clickableSpan);
        }

        // Offsets come from string lengths in append order. A first decorator of length 5 and an
        // operator name of length 10 give 5..15. A second decorator of 1 and privacy one 《ab》 (4)
        // give privacyOneStr length 5 and span 16..20. A third decorator of 1 and 《cd》 give
        // 21..25.
        int operatorPrivacyNameStart = firstDecorator.length();
        int operatorPrivacyNameEnd = operatorPrivacyNameStart + operatorPrivacyName.length();
        int privacyOneNameStart = operatorPrivacyNameEnd + secondDecorator.length();
        // When privacy one is absent its string is empty, so privacyOneNameEnd equals
        // operatorPrivacyNameEnd and privacy two's offsets still line up.
        int privacyOneNameEnd = operatorPrivacyNameEnd + privacyOneStr.length();
        int privacyTwoStart = privacyOneNameEnd + thirdDecorator.length();
        int privacyTwoEnd = privacyOneNameEnd + privacyTwoStr.length();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, uiConfig.getPrivacyColor()));
        int customStart;
        if (privacyNameList.size() > 0) {
            // Custom entries start at privacyTwoEnd because privacyListText is appended right after
            // privacyTwoStr. Each link skips the shared decorator, and customStart advances by the
            // whole entry.
            customStart = privacyTwoEnd;

            for (int i = 0; i < privacyNameList.size(); ++i) {
                // 每一项已包含公共修饰语，链接只覆盖书名号部分
                int customNameStart = customStart + privacyDecorator.length();
                // With customStart 25, decorator "、" (1) and entry "、《T》" (4), the link covers
                // 26..29 and the next entry starts at 29.
                int customNameEnd = customStart + privacyNameList.get(i).length();
                privacy.setSpan(clickableSpanList.get(i), customNameStart, customNameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                privacy.setSpan(foregroundColorSpan, customNameStart, customNameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                customStart = customNameEnd;
            }
        }

        if (privacyTwoName.length() > 2) {
            privacy.setSpan(clickTwo, privacyTwoStart, privacyTwoEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacy.setSpan(foregroundColorSpan, privacyTwoStart, privacyTwoEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (privacyOneName.length() > 2) {
            privacy.setSpan(clickOne, privacyOneNameStart, privacyOneNameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacy.setSpan(foregroundColorSpan, privacyOneNameStart, privacyOneNameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The operator agreement is part of every text built here, so its span is set
        // unconditionally.
        privacy.setSpan(clickOperator, operatorPrivacyNameStart, operatorPrivacyNameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacy.setSpan(foregroundColorSpan, operatorPrivacyNameStart, operatorPrivacyNameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyTv.setText(privacy);
        // The base color applies to all non-link text; link ranges are recolored by their spans.
        policyTv.setTextColor(ContextCompat.getColor(this, uiConfig.getBaseColor()));
        // The transparent highlight removes the colored block that LinkMovementMethod paints on a
        // tapped link. The movement method is what routes taps to ClickableSpan.onClick.
        policyTv.setHighlightColor(this.getResources().getColor(android.R.color.transparent));
        policyTv.setMovementMethod(LinkMovementMethod.getInstance());
        policyTv.setText(privacy);
        if (uiConfig.isPrivacyGravityLeft()) {
            policyTv.setGravity(Gravity.LEFT);
        }

        int privacyTextSize = uiConfig.getPrivacyTextSize();
        // Unset privacy size is 11 sp and, unlike the other texts, is not scaled in landscape. It
        // overrides the 10 sp set earlier.
        policyTv.setTextSize(privacyTextSize == Integer.MIN_VALUE ? DEFAULT_PRIVACY_TEXT_SIZE : privacyTextSize);
        policyLayout.addView(agreeCheckBox, checkLayoutParams);
        policyLayout.addView(policyTv, policyTvLayoutParams);
        // Each block is added to contentLayout before layoutView runs on it, because layoutView
        // builds the new params from the view's current ones.
        this.contentLayout.addView(logoLayout, logoLayoutParams);
        this.contentLayout.addView(numberLayout, numberLayoutParams);
        this.contentLayout.addView(sloganLayout, sloganLayoutParams);
        this.contentLayout.addView(loginLayout, loginLayoutParams);
        this.contentLayout.addView(otherLayout, otherLayoutParams);
        this.contentLayout.addView(policyLayout, policyLayoutParams);
        this.layoutView(this, logoLayout, this.toPixelsOrDefault(this, uiConfig.getLogoWidth(), -2), this.toPixelsOrDefault(this, uiConfig.getLogBtnHeight(), -2), uiConfig.getLogoOffsetX(), uiConfig.getLogoOffsetY(), uiConfig.getLogoOffsetRightX(), uiConfig.getLogoOffsetBottomY());
        this.layoutView(this, numberLayout, this.toPixelsOrDefault(this, uiConfig.getNumberWidth(), -2), toPixelsOrDefault(this, uiConfig.getNumberHeight(), -2), uiConfig.getNumberOffsetX(), uiConfig.getNumberOffsetY(), uiConfig.getNumberOffsetRightX(), uiConfig.getNumberOffsetBottomY());
        this.layoutView(this, sloganLayout, this.toPixelsOrDefault(this, Integer.MIN_VALUE, -2), this.toPixelsOrDefault(this, Integer.MIN_VALUE, -2), uiConfig.getSloganOffsetX(), uiConfig.getSloganOffsetY(), uiConfig.getSloganOffsetRightX(), uiConfig.getSloganOffsetBottomY());
        this.layoutView(this, loginLayout, this.toPixelsOrDefault(this, uiConfig.getLogBtnWidth(), -2), toPixelsOrDefault(this, uiConfig.getLogBtnHeight(), -2), uiConfig.getLogBtnOffsetX(), uiConfig.getLogBtnOffsetY(), uiConfig.getLogBtnOffsetRightX(), uiConfig.getLogBtnOffsetBottomY());
        this.layoutView(this, otherLayout, this.toPixelsOrDefault(this, Integer.MIN_VALUE, -2), toPixelsOrDefault(this, Integer.MIN_VALUE, -2), uiConfig.getSwitchOffsetX(), uiConfig.getSwitchOffsetY(), uiConfig.getSwitchOffsetRightX(), uiConfig.getSwitchOffsetBottomY());
        // The privacy block always wraps its content; only its offsets are configurable.
        this.layoutView(this, policyLayout, -2, -2, uiConfig.getPrivacyOffsetX(), uiConfig.getPrivacyOffsetY(), uiConfig.getPrivacyOffsetRightX(), uiConfig.getPrivacyOffsetBottomY());
        // Custom views are added after the built-in blocks, so they draw above them. They keep the
        // layout params they carry and do not go through layoutView.
        List<CustomViewItem> customViewList = uiConfig.getCustomViewList();
        if (customViewList != null && customViewList.size() > 0) {
            for (int i = 0; i < customViewList.size(); ++i) {
                CustomViewItem item = customViewList.get(i);
                View view = item.getView();
                if (view.getParent() != null) {
                    ((RelativeLayout)view.getParent()).removeView(view);
                }

                final View.OnClickListener listener = item.getClickListener();
                // The wrapper replaces any listener already on the view, so a null item listener
                // swallows taps. setOnClickListener also makes the view clickable.
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(v);
                        }

                    }
                });
                this.contentLayout.addView(view);
            }
        }

        // The progress overlay is added after the other content children, so it draws over them,
        // custom views included.
        this.contentLayout.addView(progressLayout, progressLayoutParams);
        // These rules go on the params object already passed to addView and still apply at the
        // next layout. For the built-in spinner, the overlay spans the login block's height; a
        // custom loading view is centred in the content instead.
        if (uiConfig.getLoadingView() == null) {
            progressLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.linkaccount_login_view);
            progressLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.linkaccount_login_view);
        }

        // rootLayout holds the scroll view, then the toolbar, then the back button, so each later
        // one draws on top.
        this.scrollView.addView(this.contentLayout);
        this.rootLayout.addView(this.scrollView, scrollViewLayoutParams);
        this.rootLayout.addView(toolbarLayout, toolbarLayoutParams);
        this.rootLayout.addView(backBtn, backBtnLayoutParams);
        // In dialog mode with no back-button offset set, top 12 and right 12 go through
        // layoutView. A set top with an unset bottom gives ALIGN_PARENT_TOP, and an unset left
        // with a set right gives ALIGN_PARENT_RIGHT, so the button sits 12 dp in from the
        // top-right corner.
        if(uiConfig.isDialog() && uiConfig.getNavBackOffsetX() == Integer.MIN_VALUE && uiConfig.getNavBackOffsetY() == Integer.MIN_VALUE && uiConfig.getNavBackOffsetRightX() == Integer.MIN_VALUE && uiConfig.getNavBackOffsetBottomY() == Integer.MIN_VALUE) {
            layoutView(this, backBtn, this.toPixelsOrDefault(this, uiConfig.getNavBackWidth(), -2), this.toPixelsOrDefault(this, uiConfig.getNavBackWidth(), -2), Integer.MIN_VALUE, DEFAULT_DIALOG_BACK_OFFSET, DEFAULT_DIALOG_BACK_OFFSET, Integer.MIN_VALUE);
        } else {
            int offsetY = uiConfig.getNavBackOffsetY();
            // Outside dialog mode the window draws under the status bar, so its height is added to
            // the top offset, an unset one counting as 0 so that the button stays at the top. It is
            // converted to dp because layoutView reads offsets as dp. With the nav bar hidden,
            // layoutView adds that height itself.
            if(!uiConfig.isDialog()) {
                offsetY = (offsetY == Integer.MIN_VALUE ? 0 : offsetY) + (uiConfig.isNavHidden() ? 0 : SdkUtils.pxToDp(this, this.getStatusBarHeight()));
            }
            layoutView(this, backBtn, this.toPixelsOrDefault(this, uiConfig.getNavBackWidth(), -2), this.toPixelsOrDefault(this, uiConfig.getNavBackWidth(), -2), uiConfig.getNavBackOffsetX(), offsetY, uiConfig.getNavBackOffsetRightX(), uiConfig.getNavBackOffsetBottomY());
        }

        // This is added after addView on the same params object and keeps the scroll area below
        // the toolbar at the next layout.
        scrollViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.linkaccount_toolbar_view);
        // setContentView replaces the previous tree on each rebuild.
        this.setContentView(this.rootLayout, rootLayoutParams);
    }

    /**
     * Static hook that reruns readIntentConfig for the given instance, re-reading the extras and
     * rebuilding the layout.
     */
    public static void handleIntent(LoginAuthActivity loginAuthActivity, Intent intent) {
        loginAuthActivity.readIntentConfig(intent);
    }

    // 按偏移量设置外边距与对齐规则，Integer.MIN_VALUE 表示该方向未设置
    public void layoutView(Context context, View view, int w,  int h, int offsetX, int offsetY, int offsetRightX, int offsetBottomY) {
        // Margins are converted from dp, with unset directions counting as 0. When the nav bar is
        // hidden, the status bar height (0 in dialog mode) is added to the top margin.
        int ml = this.toPixelsOrDefault(context, offsetX, 0);
        int mt = this.toPixelsOrDefault(context, offsetY, 0) + (LinkAccount.getInstance().getAuthUIConfig().isNavHidden() ? this.getStatusBarHeight() : 0);
        int mr = this.toPixelsOrDefault(context, offsetRightX, 0);
        int mb = this.toPixelsOrDefault(context, offsetBottomY, 0);
        // Starts from the view's current width and height. The ViewGroup.LayoutParams copy
        // constructor does not carry over rules or margins, so the view must already have params
        // (be added), and earlier rules are dropped.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(view.getLayoutParams());
        param.setMargins(ml, mt, mr, mb);
        // With neither top nor bottom offset set, the view is centred; with top only, it aligns to
        // the parent top. With bottom set, it aligns to the bottom unless top is also set and both
        // margins are equal in px, which centres it. Top 20 and bottom 20 dp centre the view with
        // the nav bar shown; with the nav bar hidden, the top margin grows by the status bar
        // height and the view goes to the bottom.
        if (offsetBottomY == Integer.MIN_VALUE) {
            if(offsetY == Integer.MIN_VALUE) {
                param.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
        } else {
            if(offsetY != Integer.MIN_VALUE && mt == mb) {
                param.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        }

        // With neither side set, or both set with equal margins, the view is centred. Both set
        // with different margins, or only left set, aligns left; only right set aligns right. Left
        // 16 and right 16 centre it; left 16 and right 24 align it left with both margins kept.
        if(offsetX == Integer.MIN_VALUE && offsetRightX == Integer.MIN_VALUE) {
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if(offsetX != Integer.MIN_VALUE && offsetRightX != Integer.MIN_VALUE && ml == mr) {
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if(offsetX != Integer.MIN_VALUE && offsetRightX != Integer.MIN_VALUE) {
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if(offsetX != Integer.MIN_VALUE && offsetRightX == Integer.MIN_VALUE) {
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        view.setLayoutParams(param);
    }

    /**
     * Accessor used by the login click to show the overlay; it returns null before the first
     * buildLayout.
     */
    public static RelativeLayout getProgressLayout(LoginAuthActivity loginAuthActivity) {
        return loginAuthActivity.progressLayout;
    }

    /**
     * Read at click time, so the URL reflects the operatorType from the latest readIntentConfig.
     */
    public static String getAgreementUrl(LoginAuthActivity loginAuthActivity) {
        return loginAuthActivity.agreementUrl;
    }

    /**
     * Treats Integer.MIN_VALUE as unset and substitutes defDp, then converts from dp to px with
     * SdkUtils.dpToPx, so the default goes through the same conversion as a configured size.
     */
    private int toPixelsOrDefault(Context ctx, int sizeInDp, int defDp) {
        float size = sizeInDp == Integer.MIN_VALUE ? defDp : sizeInDp;
        return SdkUtils.dpToPx(ctx, size);
    }

    // 未设置时使用按方向缩放的默认值，默认值也未设置时铺满父布局
    private int getButtonSize(Context ctx, int sizeInDp, int defDp, boolean isLandscape, float scale) {
        // A height left unset, with default 48 and landscape scale 0.85, becomes 40 dp and is then
        // converted to px. A width left unset, with default Integer.MIN_VALUE, becomes
        // MATCH_PARENT. A configured -1 or -2 is returned unconverted; any other value is treated
        // as dp.
        if (sizeInDp == Integer.MIN_VALUE) {
            return defDp != Integer.MIN_VALUE ? SdkUtils.dpToPx(ctx, this.scaleForOrientation(isLandscape, defDp, scale)) : RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            if (sizeInDp == RelativeLayout.LayoutParams.MATCH_PARENT) {
                return RelativeLayout.LayoutParams.MATCH_PARENT;
            } else {
                return sizeInDp == RelativeLayout.LayoutParams.WRAP_CONTENT ? RelativeLayout.LayoutParams.WRAP_CONTENT : SdkUtils.dpToPx(ctx, sizeInDp);
            }
        }
    }

    private int scaleForOrientation(boolean isLandscape, int defDp, float scale) {
        // Scales only in landscape and truncates toward zero: 12 * 0.75 = 9, and 48 * 0.85 = 40.8
        // becomes 40.
        return isLandscape ? (int)(defDp * scale) : defDp;
    }

    /**
     * Clears the FLAG_TRANSLUCENT_STATUS that applyWindowFlags set and adds
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which setStatusBarColor needs to take effect. Below
     * Lollipop nothing changes.
     */
    private void setStatusBarColor(int color) {
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, color));
        }
    }

    /**
     * Each color is applied only when configured (non-null), and the divider color also needs
     * Android P or newer. The values are color resource ids resolved through ContextCompat.
     */
    private void setNavigationBarColors(AuthUIConfig config) {
        Window window = this.getWindow();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            if (config.getNavigationBarColor() != null) {
                window.setNavigationBarColor(ContextCompat.getColor(this, config.getNavigationBarColor()));
            }

            if (config.getNavigationBarDividerColor() != null && sdkInt >= Build.VERSION_CODES.P) {
                window.setNavigationBarDividerColor(ContextCompat.getColor(this, config.getNavigationBarDividerColor()));
            }
        }
    }
}
