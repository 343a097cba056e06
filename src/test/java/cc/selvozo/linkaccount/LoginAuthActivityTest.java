/*
 * Builds LoginAuthActivity directly from an intent holding the mobile and operatorType extras, and
 * checks the page against an AuthUIConfig installed on the LinkAccount singleton. startWith
 * installs the configuration and records the codes the page broadcasts on MAIN_ACTION. Those
 * broadcasts are posted to the main looper, so checks on mainCodes or on the listener go through
 * waitFor or an idle. findText and findType search the view tree, and assertShown checks the
 * common texts for one operator. clickLink fires the span over one agreement name and reports the
 * url that the opened dialog loaded.
 */
package cc.selvozo.linkaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.selvozo.linkaccount.callback.PrivacyClickListener;
import cc.selvozo.linkaccount.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The authorisation page: its three modes, the login button, the close paths and the agreement links. */
public class LoginAuthActivityTest extends SdkTestBase {

    /**
     * Filled on the main thread by the receiver registered in startWith. JUnit makes a new test
     * instance for each test, so codes never carry over between tests.
     */
    private final List<Integer> mainCodes = new ArrayList<>();

    /** Starts the SDK with this page configuration and records every MAIN_ACTION code the page sends. */
    private LinkAccount startWith(AuthUIConfig.Builder builder) {
        LinkAccount linkAccount = start();
        // Set after start, so it takes effect on the pages opened afterwards; tests that need
        // another layout call setAuthUIConfig again.
        linkAccount.setAuthUIConfig(builder.create());
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mainCodes.add(intent.getIntExtra("code", -1));
            }
        }, new IntentFilter("cc.linkedme.linkaccount.MAIN_ACTION"));
        return linkAccount;
    }

    /** Opens the page the way getLoginToken does. */
    private ActivityController<LoginAuthActivity> open(String mobile, int operatorType) {
        Intent intent = new Intent(app, LoginAuthActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("operatorType", operatorType);
        return Robolectric.buildActivity(LoginAuthActivity.class, intent).setup();
    }

    private static TextView findText(View view, String text) {
        // Depth-first, parents before children. The first view whose whole text equals the string
        // wins, and null means there is no match anywhere.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T findType(View view, Class<T> type) {
        // Same walk as findText but matches by class, so subclasses count too; the root itself is
        // checked first.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Checks the number, slogan, button, switch text and agreement line; returns the number's text size. */
    private float assertShown(LoginAuthActivity page, String operator, String agreement) {
        View root = page.rootLayout;
        assertNotNull(findText(root, operator + "提供认证服务"));
        assertNotNull(findText(root, "一键登录"));
        assertNotNull(findText(root, "切换其它登录方式"));
        TextView policy = page.findViewById(R.id.linkaccount_privacy_textview);
        assertTrue(policy.getText().toString().startsWith("同意《" + agreement + "》"));
        // Throws a NullPointerException if the masked number is not shown, which fails the test at
        // this point.
        return findText(root, "138****5678").getTextSize();
    }

    private float sp(float value) {
        // Converts sp to pixels with the app's own metrics, so the expected sizes follow the
        // device settings. At a scaled density of 1, sp(22) is 22 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, app.getResources().getDisplayMetrics());
    }

    @Test
    public void opensInPortraitLandscapeAndDialogWithCustomViews() {
        List<View> clicked = new ArrayList<>();
        TextView custom = new TextView(app);
        custom.setText("其它账号登录");
        View loading = new View(app);
        // clicked::add records each custom view that is clicked; the click is checked through this
        // list below.
        startWith(new AuthUIConfig.Builder().addCustomView(custom, clicked::add).setLoadingView(loading));

        // Portrait, China Mobile: full-size number, the custom view shown and clickable.
        ActivityController<LoginAuthActivity> controller = open("138****5678", 1);
        LoginAuthActivity page = controller.get();
        // The number's text size is compared within 0.01 pixel: 22 sp in portrait and 16 sp in
        // landscape.
        assertEquals(sp(22), assertShown(page, "中国移动", "中国移动认证服务条款"), 0.01f);
        assertSame(page.contentLayout, custom.getParent());
        custom.performClick();
        assertEquals(List.of(custom), clicked);
        // The custom loading view replaces the spinner.
        assertSame(page.progressLayout, loading.getParent());
        // With a custom loading view, no ProgressBar remains anywhere under progressLayout.
        assertNull(findType(page.progressLayout, ProgressBar.class));

        // Turning the device rebuilds the page in landscape, moving the same custom views over.
        RuntimeEnvironment.setQualifiers("land");
        controller.configurationChange();
        assertEquals(sp(16), assertShown(page, "中国移动", "中国移动认证服务条款"), 0.01f);
        // The same View objects, not copies, sit in the rebuilt content and progress layouts.
        assertSame(page.contentLayout, custom.getParent());
        assertSame(page.progressLayout, loading.getParent());

        // Opened in landscape, China Unicom.
        LoginAuthActivity unicom = open("138****5678", 2).get();
        assertEquals(sp(16), assertShown(unicom, "中国联通", "联通统一认证服务条款"), 0.01f);

        // Dialog mode, China Telecom: the window takes 80% x 70% of the display, default spinner.
        RuntimeEnvironment.setQualifiers("port");
        // A new configuration without custom views, so the default spinner returns.
        LinkAccount.getInstance().setAuthUIConfig(new AuthUIConfig.Builder().setShowDialog(true).create());
        LoginAuthActivity dialog = open("138****5678", 3).get();
        assertShown(dialog, "中国电信", "天翼账号服务与隐私协议");
        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The int cast truncates the size: a display of 1080 by 1920 pixels gives a window of 864
        // by 1344.
        assertEquals((int) (dm.widthPixels * 0.8), dialog.getWindow().getAttributes().width);
        assertEquals((int) (dm.heightPixels * 0.7), dialog.getWindow().getAttributes().height);
        assertNotNull(findType(dialog.progressLayout, ProgressBar.class));
    }

    @Test
    public void loginButtonNeedsTheTickThenWaitsForTheLogin() {
        LinkAccount linkAccount = startWith(new AuthUIConfig.Builder().setUncheckToastText("请勾选协议"));
        LoginAuthActivity page = open("138****5678", 1).get();
        View button = page.findViewById(R.id.linkaccount_login_btn);
        View progress = page.findViewById(R.id.linkaccount_progress_view);

        // Unticked: only the configured toast, no login.
        button.performClick();
        // Idle so that the toast is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请勾选协议", ShadowToast.getTextOfLatestToast());
        // 40206 on MAIN_ACTION marks the start of the login; its absence shows that the unticked
        // tap started nothing.
        assertFalse(mainCodes.contains(40206));
        assertTrue(button.isEnabled());

        // Ticked: the button locks, the spinner shows and the login starts.
        ((CheckBox) page.findViewById(R.id.linkaccount_privacy_checkbox)).setChecked(true);
        button.performClick();
        // The broadcast arrives through the main looper, so the test polls rather than asserting
        // at once.
        waitFor(() -> mainCodes.contains(40206));
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, progress.getVisibility());

        // closeLoadingView undoes the lock. The page applies it asynchronously, hence the poll.
        linkAccount.closeLoadingView();
        waitFor(button::isEnabled);
        assertEquals(View.GONE, progress.getVisibility());

        // quitAuthActivity closes the page from the SDK side.
        linkAccount.quitAuthActivity();
        waitFor(page::isFinishing);
    }

    @Test
    public void offsetBackButtonAtDensityOneKeepsTheSizeOfItsImage() {
        startWith(new AuthUIConfig.Builder().setNavBackOffset(12, 12, null, null));
        LoginAuthActivity page = open("138****5678", 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        // Precondition for the size checks: at density 1 a dp is one pixel, so the width and
        // height are compared directly with the image's intrinsic size.
        assertEquals(1f, page.getResources().getDisplayMetrics().density, 0f);
        // The back button is taken by position, as the root's third child, as in the other
        // back-button tests.
        ImageView back = (ImageView) page.rootLayout.getChildAt(2);
        assertEquals(back.getDrawable().getIntrinsicWidth(), back.getWidth());
        assertEquals(back.getDrawable().getIntrinsicHeight(), back.getHeight());
    }

    @Test
    public void backButtonWithNoOffsetStaysOnThePage() {
        startWith(new AuthUIConfig.Builder());
        LoginAuthActivity page = open("138****5678", 1).get();
        // Idle so that the layout pass has run before positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        // At the top, clear of the login button.
        int[] back = new int[2];
        int[] login = new int[2];
        // Window coordinates for both views, so that they are compared in one frame.
        page.rootLayout.getChildAt(2).getLocationInWindow(back);
        page.findViewById(R.id.linkaccount_login_btn).getLocationInWindow(login);
        assertTrue(back[1] >= 0);
        // The back button's bottom edge is at or above the top of the login button, so the two
        // never overlap vertically.
        assertTrue(back[1] + page.rootLayout.getChildAt(2).getHeight() <= login[1]);
    }

    @Test
    public void closePathsReportTheirCodes() {
        startWith(new AuthUIConfig.Builder());

        // The back button (third child of the root) and the back key cancel: 10010.
        LoginAuthActivity page = open("138****5678", 1).get();
        // Each step opens a fresh page, since every close path finishes the page before it.
        page.rootLayout.getChildAt(2).performClick();
        assertTrue(page.isFinishing());
        waitFor(() -> listener.failedCodes.size() == 1);
        page = open("138****5678", 1).get();
        // A full press: down, then up.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        waitFor(() -> listener.failedCodes.size() == 2);
        // The list holds every failure so far, so both entries must be 10010.
        assertEquals(List.of(10010, 10010), listener.failedCodes);

        // The switch text: 10012, page closed.
        page = open("138****5678", 1).get();
        findText(page.rootLayout, "切换其它登录方式").performClick();
        assertTrue(page.isFinishing());
        waitFor(() -> listener.failedCodes.size() == 3);
        assertEquals(10012, (int) listener.failedCodes.get(2));

        // No number: 10011, page closed.
        page = open("", 1).get();
        assertTrue(page.isFinishing());
        waitFor(() -> listener.failedCodes.size() == 4);
        assertEquals(10011, (int) listener.failedCodes.get(3));

        // No network: the login tap gives 10015 and no login.
        page = open("138****5678", 1).get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network from here on in this test.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The box is not ticked, yet 10015 still arrives, so this failure needs no tick.
        page.findViewById(R.id.linkaccount_login_btn).performClick();
        waitFor(() -> listener.failedCodes.size() == 5);
        assertEquals(10015, (int) listener.failedCodes.get(4));
        assertFalse(mainCodes.contains(40206));

        // A number colour that resolves to the background's value (white vs white_bg): 10016, page closed.
        LinkAccount.getInstance().setAuthUIConfig(new AuthUIConfig.Builder().setNumberColor(R.color.white).create());
        page = open("138****5678", 1).get();
        assertTrue(page.isFinishing());
        // contains rather than an index, since only the presence of 10016 is checked.
        waitFor(() -> listener.failedCodes.contains(10016));
    }

    /** Clicks the link that covers exactly 《name》 and returns the url of the dialog it opened, or null. */
    private static String clickLink(TextView policy, String name) {
        Spanned text = (Spanned) policy.getText();
        // First occurrence of the bracketed name; the test fails if the name is absent.
        int start = text.toString().indexOf("《" + name + "》");
        assertTrue(name, start >= 0);
        // Holds the latest dialog from before the click, so a new one can be told apart by
        // identity.
        Dialog before = ShadowDialog.getLatestDialog();
        ClickableSpan hit = null;
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // If several spans start at this index, the last one found is used.
            if (text.getSpanStart(span) == start) {
                hit = span;
            }
        }
        assertNotNull(name, hit);
        // The span must end right after the closing bracket: a four-character name starting at
        // index 3 gives 3 + 4 + 2 = 9.
        assertEquals(name, start + name.length() + 2, text.getSpanEnd(hit));
        hit.onClick(policy);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The same dialog as before means the click opened none, which is the listener-only case.
        if (dialog == before) {
            return null;
        }
        assertTrue(dialog.isShowing());
        // Reads the url from the WebView inside the dialog's window.
        return shadowOf(findType(dialog.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    @Test
    public void agreementLinksOpenTheirPageOrCallTheirListener() {
        List<String> heard = new ArrayList<>();
        // Records each url its listener gets, in click order, so the indexes of heard follow the
        // clicks below.
        PrivacyClickListener record = (view, url) -> heard.add(url);
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
                .setAppPrivacyOne("用户协议", "https://a.test/one")
                .setAppPrivacyTwo("隐私政策", "https://a.test/two")
                .setAppPrivacyTwoClicker(record)
                .setAppPrivacyList("条款甲#https://a.test/x", "条款乙#https://a.test/y", "条款丙#https://a.test/z");
        // The listener array for the list: the first entry gets null, the second gets record, and
        // the third lies beyond the array's length.
        builder.setAppPrivacyClickerList(null, record);
        // With false, the operator link still opens the dialog and also calls the listener.
        builder.setOperatorPrivacyClicker(record, false);
        startWith(builder);
        TextView policy = open("138****5678", 1).get().findViewById(R.id.linkaccount_privacy_textview);

        // Operator link: the dialog opens, then its listener hears the url.
        assertEquals("https://wap.cmpassport.com/resources/html/contract.html", clickLink(policy, "中国移动认证服务条款"));
        assertEquals(List.of("https://wap.cmpassport.com/resources/html/contract.html"), heard);
        // No listener: the dialog.
        assertEquals("https://a.test/one", clickLink(policy, "用户协议"));
        // A listener: no dialog.
        assertNull(clickLink(policy, "隐私政策"));
        assertEquals("https://a.test/two", heard.get(1));
        // The list: entries without a listener (null, or past the listener array) open their own url.
        assertEquals("https://a.test/x", clickLink(policy, "条款甲"));
        assertNull(clickLink(policy, "条款乙"));
        assertEquals("https://a.test/y", heard.get(2));
        assertEquals("https://a.test/z", clickLink(policy, "条款丙"));
        // Three urls were heard: the operator link, the second app agreement and the second list
        // entry.
        assertEquals(3, heard.size());

        // showByApp with a listener: the app shows the operator agreement itself, no dialog.
        builder.setOperatorPrivacyClicker(record, true);
        LinkAccount.getInstance().setAuthUIConfig(builder.create());
        // A new page with operatorType 3, so its operator terms are the third ones.
        policy = open("138****5678", 3).get().findViewById(R.id.linkaccount_privacy_textview);
        assertNull(clickLink(policy, "天翼账号服务与隐私协议"));
        // The operator listener gets the third operator's url as the fourth entry in heard.
        assertEquals("https://e.189.cn/sdk/agreement/detail.do?hidetop=true", heard.get(3));
    }
}
