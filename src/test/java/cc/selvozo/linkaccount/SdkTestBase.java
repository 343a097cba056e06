package cc.selvozo.linkaccount;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import backend.StubBackend;
import cc.selvozo.linkaccount.callback.TokenResult;
import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.config.SdkPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A device with a China Mobile SIM, the permissions an app holds, and the SDK pointed at the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected static final String APP_KEY = "test-app-key";

    protected StubBackend backend;
    protected Application app;
    protected TelephonyManager telephony;
    protected final Recorder listener = new Recorder();

    @Before
    public void startDevice() throws Exception {
        LinkAccount.instance = null;
        backend = StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        SdkPreferences.getInstance(app).setDomain(backend.baseUrl());
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        sim("46000", "13812345678");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE);
    }

    @After
    public void stopDevice() {
        LinkAccount.instance = null;
        backend.stop();
    }

    protected void sim(String operator, String lineNumber) {
        shadowOf(telephony).setSimOperator(operator);
        shadowOf(telephony).setLine1Number(lineNumber);
    }

    /** Starts the SDK with the recording listener and waits until its configuration is stored. */
    protected LinkAccount start() {
        LinkAccount linkAccount = LinkAccount.getInstance(app, APP_KEY);
        linkAccount.setTokenResultListener(listener);
        waitFor(() -> backend.received("sdk/entry_config").size() > 0);
        return linkAccount;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached in 10 s");
        }
    }

    /** Keeps every result the SDK hands to its listener. */
    protected static class Recorder implements TokenResultListener {
        public final List<TokenResult> successes = new ArrayList<>();
        public final List<Integer> failedCodes = new ArrayList<>();
        public final List<String> failedMessages = new ArrayList<>();

        @Override
        public void onSuccess(int code, TokenResult result, String data) {
            successes.add(result);
        }

        @Override
        public void onFailed(int code, String message) {
            failedCodes.add(code);
            failedMessages.add(message);
        }
    }
}
