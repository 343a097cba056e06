package cc.selvozo.linkaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Log;
import android.widget.CheckBox;

import backend.StubBackend;
import cc.selvozo.linkaccount.config.SdkPreferences;
import cc.selvozo.linkaccount.net.request.ApiClient;
import cc.selvozo.linkaccount.util.Logger;
import cc.selvozo.linkaccount.util.SdkUtils;

import com.cmic.gen.sdk.auth.c_2;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

public class StartupTest extends SdkTestBase {

    @After
    public void debugOff() {
        Logger.setDebug(false);
        c_2.setDebugMode(false);
    }

    private SdkPreferences prefs() {
        return SdkPreferences.getInstance(app);
    }

    /** Waits until the SDK's report executor and worker thread have handled all they were given. */
    private static void drain(LinkAccount linkAccount) throws Exception {
        LinkAccount.executor.submit(() -> { }).get();
        AtomicBoolean done = new AtomicBoolean();
        linkAccount.workerHandler.post(() -> done.set(true));
        waitFor(done::get);
    }

    private static boolean logged(String tag, int priority, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.type == priority && l.msg.contains(text));
    }

    @Test
    public void emptyAppKeyIsRefused() {
        assertNull(LinkAccount.getInstance(app, ""));
        assertNull(LinkAccount.getInstance(app, null));
        assertNull(LinkAccount.currentInstance());
        assertTrue(logged(Logger.TAG, Log.ERROR, "10003"));
    }

    @Test
    public void handshakeCachesKeysThenFetchesConfigAndResumesPreLogin() throws Exception {
        // The scheme's case differs from the domain the back-end hands out, so storing it shows.
        prefs().setDomain(backend.baseUrl().replace("http:", "HTTP:"));
        backend.config(APP_KEY).put("channel_type", "CU").put("install_report", false).put("custom_login", true);
        LinkAccount linkAccount = LinkAccount.getInstance(app, APP_KEY);
        linkAccount.setTokenResultListener(listener);
        // Nothing is cached yet: the pre-login waits for the handshake's 40210.
        linkAccount.preLogin(5000);
        waitFor(() -> listener.successes.size() == 1);
        assertEquals("138****5678", listener.successes.get(0).getMobile());
        assertEquals(APP_KEY, prefs().getCachedAppKey());
        assertEquals(LinkAccount.SDK_VERSION, prefs().getCachedSdkVersion());
        assertEquals(StubBackend.digest("public:" + APP_KEY), prefs().getCachedPublicKey());
        assertEquals(StubBackend.digest("token:" + APP_KEY), prefs().getCachedTokenKey());
        assertEquals(backend.baseUrl(), prefs().getDomain());
        // 40211: config, open config and entry config are fetched and stored.
        waitFor(() -> "CU".equals(prefs().getChannelType()) && !prefs().isInstallReportEnabled()
                && prefs().isCustomLogin());

        // A second start with the same key and a full cache skips the handshake; another key does not.
        LinkAccount.instance = null;
        drain(LinkAccount.getInstance(app, APP_KEY));
        assertEquals(1, backend.received("sdk/domain_ip").size());
        LinkAccount.instance = null;
        LinkAccount.getInstance(app, "other-key");
        waitFor(() -> backend.received("sdk/domain_ip").size() == 2);
    }

    @Test
    public void handshakeMadeOfflineIsSentOnceWhenTheNetworkComesBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        LinkAccount linkAccount = LinkAccount.getInstance(app, APP_KEY);
        // The probe reaches the back-end within the 6 s retry window, which then runs out.
        waitFor(() -> linkAccount.networkConnected);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        drain(linkAccount);
        assertEquals(1, backend.received("sdk/domain_ip").size());
    }

    @Test
    public void backEndConfigSwitchesCarrierOffAndRoutesTelecomOverChinaMobile() throws Exception {
        backend.config(APP_KEY).put("cm_disabled", true).put("channel_type", "CM");
        LinkAccount linkAccount = start();
        waitFor(() -> prefs().isMobileDisabled() && "CM".equals(prefs().getChannelType()));
        linkAccount.preLogin(5000);
        waitFor(() -> listener.failedMessages.size() == 1);
        assertEquals(10005, (int) listener.failedCodes.get(0));
        assertTrue(listener.failedMessages.get(0).contains("禁用"));
        assertNull(linkAccount.mobileHelper);
        // The refusal ends that pre-login: a login token request answers, its own pre-login refused again.
        linkAccount.getLoginToken(5000);
        waitFor(() -> listener.failedCodes.size() == 2);
        assertEquals(10005, (int) listener.failedCodes.get(1));

        sim("46003", "18912345678");
        linkAccount.preLogin(5000);
        waitFor(() -> listener.successes.size() == 1);
        assertEquals("189****5678", listener.successes.get(0).getMobile());
        assertNotNull(linkAccount.cmccHelper);
        assertNull(linkAccount.ctHelper);
    }

    @Test
    public void deviceReportLeavesOutWhatWasDisabled() throws Exception {
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setModel("A1");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3.1";
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID("02:11:22:33:44:55");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> backend.received("sdk/device").size() == 1);
        JSONObject report = backend.received("sdk/device").get(0);
        assertEquals("Acme", report.getString("brand"));
        assertEquals("A1", report.getString("model"));
        assertEquals("2.3.1", report.getString("app_version"));
        String permissions = report.getJSONArray("permissions").toString();
        assertTrue(permissions.contains(Manifest.permission.READ_PHONE_STATE));
        assertFalse(permissions.contains(Manifest.permission.ACCESS_WIFI_STATE));
        assertTrue(report.getJSONArray("app_list").toString().contains(app.getPackageName()));
        assertEquals("02:11:22:33:44:55", report.getString("wifi_bssid"));
        assertTrue(report.has("sd_card"));

        LinkAccount linkAccount = LinkAccount.getInstance();
        linkAccount.disableAppList();
        linkAccount.disableWifiBssid();
        linkAccount.disableSdCard();
        LinkAccount.instance = null;
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> backend.received("sdk/device").size() == 2);
        report = backend.received("sdk/device").get(1);
        assertEquals("Acme", report.getString("brand"));
        assertFalse(report.has("app_list"));
        assertFalse(report.has("wifi_bssid"));
        assertFalse(report.has("sd_card"));
    }

    @Test
    public void nonOkHandshakeOrConfigAnswerReachesListenerAs10000() {
        backend.fail("sdk/config_info", 500);
        start();
        waitFor(() -> listener.failedCodes.size() == 1);
        assertEquals(10000, (int) listener.failedCodes.get(0));
        assertTrue(listener.failedMessages.get(0).contains("500"));

        backend.fail("sdk/domain_ip", 502);
        LinkAccount.instance = null;
        Recorder other = new Recorder();
        LinkAccount.getInstance(app, "other-key").setTokenResultListener(other);
        waitFor(() -> other.failedCodes.size() == 1);
        assertEquals(10000, (int) other.failedCodes.get(0));
        assertTrue(other.failedMessages.get(0).contains("502"));
    }

    @Test
    public void setDebugTurnsOnSdkAndChinaMobileLogs() {
        LinkAccount linkAccount = start();
        linkAccount.setDebug(true);
        assertTrue(Logger.isDebug());
        linkAccount.preLogin(5000);
        waitFor(() -> listener.successes.size() == 1);
        assertTrue(logged("c_2", Log.DEBUG, "138****5678"));
        assertTrue(logged(Logger.TAG, Log.DEBUG, "138****5678"));
    }

    @Test
    public void destroyReleasesTheNetworkRequestOfATokenReport() throws Exception {
        LinkAccount linkAccount = start();
        linkAccount.preLogin(5000);
        waitFor(() -> listener.successes.size() == 1);
        linkAccount.getLoginToken(5000);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        LoginAuthActivity page = Robolectric.buildActivity(LoginAuthActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((CheckBox) page.findViewById(R.id.linkaccount_privacy_checkbox)).setChecked(true);
        page.findViewById(R.id.linkaccount_login_btn).performClick();
        waitFor(() -> listener.successes.size() == 2);

        // The token report asks for a cellular network; destroy() gives the request back.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        waitFor(() -> shadowOf(cm).getNetworkCallbacks().size() == 1);
        linkAccount.destroy();
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
        // No network came: the report still goes out once the 3 s wait ends.
        waitFor(() -> backend.received("sdk/token").size() == 1);
    }

    @Test
    public void customLoginWithoutDefaultPageLogsInDirectly() throws Exception {
        backend.config(APP_KEY).put("custom_login", true);
        LinkAccount linkAccount = start();
        waitFor(() -> prefs().isCustomLogin());
        linkAccount.preLogin(5000);
        waitFor(() -> listener.successes.size() == 1);
        // custom_login alone still opens the page.
        linkAccount.getLoginToken(5000);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        linkAccount.useDefaultAuthActivity(false);
        linkAccount.getLoginToken(5000);
        waitFor(() -> listener.successes.size() == 2);
        assertNotNull(listener.successes.get(1).getAccessToken());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void operatorTypeFollowsMccMnc() {
        Map<String, Integer> types = Map.ofEntries(Map.entry("46000", 1), Map.entry("46002", 1),
                Map.entry("46004", 1), Map.entry("46007", 1), Map.entry("46008", 1), Map.entry("46001", 2),
                Map.entry("46006", 2), Map.entry("46009", 2), Map.entry("46003", 3), Map.entry("46005", 3),
                Map.entry("46011", 3), Map.entry("46010", 0), Map.entry("31026", 0), Map.entry("", 0));
        for (Map.Entry<String, Integer> type : types.entrySet()) {
            sim(type.getKey(), "13812345678");
            assertEquals(type.getKey(), type.getValue().intValue(), SdkUtils.getOperatorType(app));
        }
    }

    @Test
    public void reportSwitchOffStopsLogStatAndDeviceReports() throws Exception {
        backend.config(APP_KEY).put("report_enabled", false);
        LinkAccount linkAccount = start();
        waitFor(() -> !prefs().isReportEnabled());
        drain(linkAccount);
        int stats = backend.received("sdk/stat").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        linkAccount.preLogin(5000);
        waitFor(() -> listener.successes.size() == 1);
        drain(linkAccount);
        assertTrue(backend.received("sdk/device").isEmpty());
        assertEquals(stats, backend.received("sdk/stat").size());

        JSONObject params = new JSONObject();
        assertTrue(ApiClient.createLogRequest(app, params).isRestricted(app));
        assertTrue(ApiClient.createEventLogRequest(app, params).isRestricted(app));
        assertTrue(ApiClient.createFailureRequest(app, params).isRestricted(app));
        assertFalse(ApiClient.createTokenRequest(app, params).isRestricted(app));
        assertFalse(ApiClient.createConfigRequest(params, app).isRestricted(app));
        assertFalse(ApiClient.createInitRequest(params, app).isRestricted(app));
    }
}
