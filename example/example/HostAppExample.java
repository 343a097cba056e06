/*
 * Runs one complete one-tap login on a Robolectric device against a locally started back end.
 * Before it starts, the telephony shadow gets a SIM operator, a line number and the needed
 * permissions. A listener appends every success to a list, and the test moves on only when waitFor
 * sees the list, or the started-activity queue, reach the next state. Pre-login gives the masked
 * number, getLoginToken opens the authorization page, and a click on its login button gives the
 * token.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import backend.StubBackend;
import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.LoginAuthActivity;
import cc.selvozo.linkaccount.R;
import cc.selvozo.linkaccount.callback.TokenResult;
import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.config.SdkPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The host app on a Robolectric device: one-tap login against the back-end stand-in.
 * Run it with: mvn -B test -Dtest=HostAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    @Test
    public void oneTapLogin() throws Exception {
        StubBackend backend = StubBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // setDomain stores the back end's base URL, so SdkPreferences.getDomain returns it instead
        // of DEFAULT_DOMAIN.
        SdkPreferences.getInstance(app).setDomain(backend.baseUrl());
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("46000");
        shadowOf(telephony).setLine1Number("13812345678");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE);

        // The listener hears the pre-login result first, then the login token.
        final List<TokenResult> results = new ArrayList<>();
        LinkAccount linkAccount = LinkAccount.getInstance(app, "example-app-key");
        linkAccount.setTokenResultListener(new TokenResultListener() {
            @Override
            public void onSuccess(int code, TokenResult result, String data) {
                results.add(result);
            }

            @Override
            public void onFailed(int code, String message) {
                // A failure only prints, so results stops growing and the pending waitFor throws
                // timed out after about 10 s.
                System.out.println("onFailed " + code + ": " + message);
            }
        });
        linkAccount.preLogin(5000);
        waitFor(() -> results.size() == 1);
        System.out.println("masked number: " + results.get(0).getMobile());
        linkAccount.getLoginToken(5000);
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below can still take it and build the page from it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        LoginAuthActivity page = Robolectric.buildActivity(LoginAuthActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((CheckBox) page.findViewById(R.id.linkaccount_privacy_checkbox)).setChecked(true);
        page.findViewById(R.id.linkaccount_login_btn).performClick();
        waitFor(() -> results.size() == 2);
        System.out.println("login token: " + results.get(1).getAccessToken());
        linkAccount.quitAuthActivity();
        waitFor(page::isFinishing);
        backend.stop();
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Each pass idles the main looper, which runs callbacks posted through a main-looper
        // Handler, such as the listener calls, and then sleeps 20 ms; 500 passes give the 10 s
        // limit.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a result that arrived during the
        // last sleep still counts.
        if (!condition.getAsBoolean()) {
            throw new IllegalStateException("timed out");
        }
    }
}
