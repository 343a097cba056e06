/*
 * Runs the SDK's pre-login, login and number-check calls against each simulated SIM operator in
 * CARRIERS, and checks what the test listener and the fake back-end receive. Every test starts the
 * SDK through the base class and swaps the SIM with sim(operator, number). Results arrive
 * asynchronously, so the tests poll with waitFor or idle the main looper. The private preLogin
 * helper is the shared step: it installs a SIM with a fixed line number and waits for exactly one
 * new success. Failure tests take the line number or the permission away, then check the codes,
 * the messages and the event-log and failure reports sent to the back-end.
 */
package cc.selvozo.linkaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.selvozo.linkaccount.auth.ErrorDispatcher;
import cc.selvozo.linkaccount.callback.TokenResult;
import cc.selvozo.linkaccount.v4.content.LocalBroadcastManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Pre-login, login and number check through each carrier's SDK, and how their failures are reported. */
public class CarrierFlowTest extends SdkTestBase {

    /** SIM operator, operatorType, access type of the carrier SDK used, agreement shown on the page. */
    private static final String[][] CARRIERS = {
            {"46000", "1", "CM", "中国移动认证服务条款"},
            {"46001", "2", "CU", "联通统一认证服务条款"},
            {"46003", "3", "CT", "天翼账号服务与隐私协议"}};

    /**
     * This is what the carrier returns for the line number 13812345678 that the preLogin helper
     * installs: the first three and last four digits are kept.
     */
    private static final String MASKED = "138****5678";

    @Test
    public void preLoginGetsTheMaskedNumberFromEachCarrier() throws Exception {
        LinkAccount linkAccount = start();
        for (String[] carrier : CARRIERS) {
            // Each round replaces the SIM, so the stored result must follow the newest operator
            // rather than stay on the first one.
            TokenResult result = preLogin(linkAccount, carrier[0]);
            assertEquals(MASKED, result.getMobile());
            assertNotNull(result.getAccessToken());
            // 40201 stored the result for this operator, 40215 ended the pre-fetch
            assertEquals(Integer.parseInt(carrier[1]), linkAccount.preLoginResult.getOperatorType());
            assertEquals(MASKED, linkAccount.preLoginResult.getMobile());
            assertEquals(result.getAccessToken(), linkAccount.preLoginResult.getToken());
            // False here shows that the pre-fetch flag is cleared once the result is stored, not
            // left set across rounds.
            assertFalse(linkAccount.prefetching);
        }
        assertTrue(listener.failedCodes.isEmpty());
    }

    @Test
    public void loginThroughEachCarrierReportsTheTokenWithItsAccessType() throws Exception {
        LinkAccount linkAccount = start();
        List<String> tokens = new ArrayList<>();
        for (int i = 0; i < CARRIERS.length; i++) {
            String[] carrier = CARRIERS[i];
            if (i > 0) {
                // A stored pre-login result stays, so after a SIM change the app pre-logins again
                preLogin(linkAccount, carrier[0]);
            }
            // First, on the base's China Mobile SIM, no pre-login yet: getLoginToken pre-fetches first
            linkAccount.getLoginToken(5000);
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            // Successes count pre-logins and logins together. Round 0 has only the pre-fetch
            // inside getLoginToken (1). Round 1 adds its explicit pre-login after round 0's login
            // (1 + 1 + 1 = 3), and round 2 reaches 5, hence 2 * i + 1.
            assertEquals(2 * i + 1, listener.successes.size());
            assertEquals(Integer.parseInt(carrier[1]), linkAccount.preLoginResult.getOperatorType());

            // The page is built from the intent the SDK started, so it shows what getLoginToken
            // passed to it.
            LoginAuthActivity page = Robolectric.buildActivity(LoginAuthActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            ViewGroup number = page.findViewById(R.id.linkaccount_phone_view);
            assertEquals(MASKED, ((TextView) number.getChildAt(0)).getText().toString());
            TextView privacy = page.findViewById(R.id.linkaccount_privacy_textview);
            // The agreement line names this operator's own terms, taken from column 3 of CARRIERS.
            assertTrue(privacy.getText().toString().contains(carrier[3]));

            // Snapshot taken before the tap, so the wait below matches only the success this login
            // adds.
            int count = listener.successes.size();
            ((CheckBox) page.findViewById(R.id.linkaccount_privacy_checkbox)).setChecked(true);
            page.findViewById(R.id.linkaccount_login_btn).performClick();
            waitFor(() -> listener.successes.size() == count + 1);
            TokenResult login = listener.successes.get(count);
            assertEquals(MASKED, login.getMobile());
            // The login gets a fresh token; it must not reuse the one stored by the pre-login.
            assertNotEquals(linkAccount.preLoginResult.getToken(), login.getAccessToken());
            tokens.add(login.getAccessToken());
        }
        assertTrue(listener.failedCodes.isEmpty());

        // No cellular network comes: after 3 s each token report is sent anyway
        waitFor(() -> backend.received("sdk/token").size() == CARRIERS.length);
        for (JSONObject report : backend.received("sdk/token")) {
            // Reports may arrive in any order, so each one is matched to its carrier through the
            // position of its token in the list built above.
            int i = tokens.indexOf(report.getString("access_token"));
            assertTrue(i >= 0);
            assertEquals(CARRIERS[i][2], report.getString("access_type"));
            assertEquals(MASKED, report.getString("mobile"));
            assertEquals(APP_KEY, report.getString("app_key"));
        }
    }

    @Test
    public void mobileCodeNeedsAPreLoginThenGivesATokenFromEachCarrier() throws Exception {
        LinkAccount linkAccount = start();
        linkAccount.getMobileCode(5000);
        // Before any pre-login there is no number to check, so the call fails with 10011 instead
        // of reaching a carrier.
        waitFor(() -> listener.failedCodes.size() == 1);
        assertEquals(10011, (int) listener.failedCodes.get(0));
        assertEquals("未获取到手机号", listener.failedMessages.get(0));

        for (String[] carrier : CARRIERS) {
            TokenResult preLogin = preLogin(linkAccount, carrier[0]);
            int count = listener.successes.size();
            linkAccount.getMobileCode(5000);
            waitFor(() -> listener.successes.size() == count + 1);
            TokenResult check = listener.successes.get(count);
            assertEquals(MASKED, check.getMobile());
            assertNotNull(check.getAccessToken());
            assertNotEquals(preLogin.getAccessToken(), check.getAccessToken());
            // A number check leaves the stored pre-login result alone
            assertEquals(preLogin.getAccessToken(), linkAccount.preLoginResult.getToken());
        }
        // Still only the first failure, so every number check made after a pre-login succeeded.
        assertEquals(1, listener.failedCodes.size());
    }

    @Test
    public void preLoginFailuresReachTheListenerAndTheBackEnd() throws Exception {
        LinkAccount linkAccount = start();

        // No READ_PHONE_STATE: Logger.reportBizError, then MAIN 40207 hands it to the listener
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        linkAccount.preLogin(5000);
        waitFor(() -> listener.failedCodes.size() == 1);
        assertEquals(10015, (int) listener.failedCodes.get(0));
        assertEquals("缺少READ_PHONE_STATE权限或网络不可用", listener.failedMessages.get(0));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        // The carrier has no line number
        sim("46000", "");
        linkAccount.preLogin(5000);
        waitFor(() -> listener.failedCodes.size() == 2);
        assertEquals(10005, (int) listener.failedCodes.get(1));
        assertEquals("预取号失败：未获取到本机号码", listener.failedMessages.get(1));
        // A failed pre-fetch clears the flag and leaves no stored result behind.
        assertFalse(linkAccount.prefetching);
        assertNull(linkAccount.preLoginResult);

        // Unknown operator with a cached handshake: 10005 only after 5 s
        sim("45412", "13812345678");
        linkAccount.preLogin(5000);
        // Idling 4 s and then 2 more brackets the delay: there is nothing new at 4 s, and the
        // third failure has arrived by 6 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, listener.failedCodes.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> listener.failedCodes.size() == 3);
        assertEquals(10005, (int) listener.failedCodes.get(2));
        assertEquals("预取号失败：无法确定当前运营商，请延迟预取号", listener.failedMessages.get(2));
        // None of the three failing calls produced a success.
        assertTrue(listener.successes.isEmpty());

        // Each failure reaches the back-end as an event log (40220)
        waitFor(() -> backend.received("sdk/event_log").size() == 3);
        List<Integer> statuses = new ArrayList<>();
        for (JSONObject log : backend.received("sdk/event_log")) {
            statuses.add(log.getInt("status"));
            // Each log carries its details as a JSON string in log_info, which is parsed here;
            // abilityType is 0 for all three pre-login failures.
            assertEquals(0, new JSONObject(log.getString("log_info")).getInt("abilityType"));
        }
        // The order matches the calls: missing permission, missing number, unknown operator.
        assertEquals(List.of(10015, 10005, 10005), statuses);
        // Pre-login failures are no carrier failure reports
        assertTrue(backend.received("sdk/failure").isEmpty());
    }

    @Test
    public void loginAndNumberCheckFailuresAreReportedAsCarrierFailures() throws Exception {
        LinkAccount linkAccount = start();
        // Pre-login first so that a stored result exists, then the page is opened from the intent
        // the SDK starts.
        preLogin(linkAccount, "46000");
        linkAccount.getLoginToken(5000);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        LoginAuthActivity page = Robolectric.buildActivity(LoginAuthActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // The carrier loses the line number before the user taps login
        sim("46000", "");
        ((CheckBox) page.findViewById(R.id.linkaccount_privacy_checkbox)).setChecked(true);
        page.findViewById(R.id.linkaccount_login_btn).performClick();
        // The tap disables the button at once, before the failure comes back.
        assertFalse(page.findViewById(R.id.linkaccount_login_btn).isEnabled());
        waitFor(() -> listener.failedCodes.size() == 1);
        assertEquals(10006, (int) listener.failedCodes.get(0));
        assertEquals("获取登录token失败：未获取到本机号码", listener.failedMessages.get(0));
        // LOGIN 40208 gives the page its login button back
        assertTrue(page.findViewById(R.id.linkaccount_login_btn).isEnabled());

        // The SIM still has no line number, so the number check fails the same way, with its own
        // code 10007.
        linkAccount.getMobileCode(5000);
        waitFor(() -> listener.failedCodes.size() == 2);
        assertEquals(10007, (int) listener.failedCodes.get(1));
        assertEquals("本机号码校验失败：未获取到本机号码", listener.failedMessages.get(1));

        // Each of the two failures gives one event log and one carrier failure report; wait for
        // all four.
        waitFor(() -> backend.received("sdk/failure").size() == 2
                && backend.received("sdk/event_log").size() == 2);
        JSONObject log = backend.received("sdk/event_log").get(0);
        assertEquals(10006, log.getInt("status"));
        JSONObject info = new JSONObject(log.getString("log_info"));
        assertEquals(1, info.getInt("abilityType"));
        // operatorType 1 comes from the 46000 SIM set by the pre-login, as listed in CARRIERS.
        assertEquals(1, info.getInt("operatorType"));
        // listenerHash ties the log to the listener instance that received the failure.
        assertEquals(listener.hashCode(), info.getInt("listenerHash"));
        assertEquals(listener.failedMessages.get(0), info.getString("result"));
        Set<Integer> bizTypes = new HashSet<>();
        for (JSONObject report : backend.received("sdk/failure")) {
            bizTypes.add(report.getInt("biz_type"));
            // Both reports share log_type 2 and end their cm text with the reason shown to the
            // listener; only biz_type tells them apart.
            assertEquals(2, report.getInt("log_type"));
            assertTrue(report.getString("cm").endsWith("未获取到本机号码"));
        }
        assertEquals(Set.of(6, 7), bizTypes);
    }

    @Test
    public void loginWithoutAListenerIsOnlyLogged() throws Exception {
        LinkAccount linkAccount = start();
        // With no listener, neither call can report, so each one only writes a log line under the
        // LinkAccount tag.
        linkAccount.setTokenResultListener(null);
        linkAccount.getLoginToken(5000);
        linkAccount.getMobileCode(5000);
        shadowOf(Looper.getMainLooper()).idle();
        long logged = ShadowLog.getLogsForTag("LinkAccount").stream()
                .filter(log -> log.msg.contains("错误码：10008")).count();
        // One line per call: both getLoginToken and getMobileCode log code 10008.
        assertEquals(2, logged);
        // No page was opened, no pre-fetch ran and no login is left pending.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertNull(linkAccount.preLoginResult);
        assertFalse(linkAccount.loginPending);
    }

    @Test
    public void errorDispatcherGivesOneMessagePerCodeAndRestoresTheLoginButtonOnlyForLogin() {
        LinkAccount.getInstance(app, APP_KEY);
        List<Integer> loginCodes = new ArrayList<>();
        // Records the code extra of each LOGIN_ACTION broadcast. Delivery is posted to the main
        // looper, hence the idle below.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loginCodes.add(intent.getIntExtra("code", -1));
            }
        }, new IntentFilter("cc.linkedme.linkaccount.LOGIN_ACTION"));

        int[] codes = {10000, 10001, 10003, 10005, 10006, 10007, 10008, 10010, 10011, 10012, 10015, 10016,
                10018, 10019};
        for (int code : codes) {
            // The second argument is 0 for every code in the loop, and the info "x" is appended
            // after a full-width colon.
            ErrorDispatcher.dispatch(code, 0, listener, "x");
        }
        // Without info the message is the plain one; only the login failure sends LOGIN 40208
        ErrorDispatcher.dispatch(10006, 1, listener, null);
        ErrorDispatcher.dispatch(10007, 2, listener, "");
        ErrorDispatcher.dispatch(10000, 3, listener, "");
        shadowOf(Looper.getMainLooper()).idle();

        Set<String> messages = new HashSet<>();
        // All 14 messages end with the info and none starts with the unknown-error prefix. The set
        // size below proves that no two codes share a message.
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], (int) listener.failedCodes.get(i));
            String message = listener.failedMessages.get(i);
            assertTrue(message, message.endsWith("：x"));
            assertFalse(message, message.startsWith("未知错误"));
            messages.add(message);
        }
        assertEquals(codes.length, messages.size());
        assertEquals(List.of("获取登录token失败", "本机号码校验失败", "网络请求失败"),
                listener.failedMessages.subList(codes.length, codes.length + 3));
        // 10006 is dispatched twice, once with 0 and once with 1, yet only one broadcast arrives,
        // so the code alone does not trigger LOGIN 40208.
        assertEquals(List.of(40208), loginCodes);
    }

    /** Puts in a SIM of this operator and pre-logins; returns the result the listener got. */
    private TokenResult preLogin(LinkAccount linkAccount, String operator) {
        sim(operator, "13812345678");
        // Counted before the call, so the wait matches only this pre-login's success and not
        // earlier ones.
        int count = listener.successes.size();
        linkAccount.preLogin(5000);
        waitFor(() -> listener.successes.size() == count + 1);
        return listener.successes.get(count);
    }
}
