package cc.selvozo.linkaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Parcel;
import android.provider.Settings;

import backend.StubBackend;
import cc.selvozo.linkaccount.config.SdkPreferences;
import cc.selvozo.linkaccount.v4.aid.CommonIdHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

/** Issue 6: the device's OAID from the vendor's ID service, and the accurate id from the back-end. */
public class OaidTest extends SdkTestBase {

    private static final String HUAWEI_ACTION = "com.uodis.opendevice.OPENIDS_SERVICE";

    @After
    public void resetBuild() {
        ShadowBuild.reset();
    }

    @Test
    public void huaweiReadsPpsOaidFromSettings() {
        huawei("com.huawei.hwid");
        Settings.Global.putString(app.getContentResolver(), "pps_oaid", "pps-oaid-1");
        assertEquals("pps-oaid-1", oaid());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void huaweiAsksTheIdServiceWhenSettingsHaveNone() {
        huawei("com.huawei.hwid");
        bindHuaweiService("com.huawei.hwid", new HuaweiIdService("binder-oaid", 0));
        assertEquals("binder-oaid", oaid());
        assertFalse(shadowOf(app).getUnboundServiceConnections().isEmpty());

        // A user who limited ad tracking gives no OAID.
        bindHuaweiService("com.huawei.hwid", new HuaweiIdService("binder-oaid", 1));
        assertEquals("", oaid());
    }

    @Test
    public void huaweiIdServiceThatNeverConnectsGivesEmpty() {
        // The service hands back no binder: after the 3 s wait the listener hears "".
        huawei("com.huawei.hwid");
        assertEquals("", oaid());
    }

    @Test
    public void huaweiWithoutHwidTriesHmsThenGivesEmpty() {
        huawei();
        assertEquals("", oaid());

        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.huawei.hms"));
        bindHuaweiService("com.huawei.hms", new HuaweiIdService("hms-oaid", 0));
        assertEquals("hms-oaid", oaid());
    }

    @Test
    public void xiaomiWithoutIdProviderGivesEmpty() {
        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals("", oaid());
    }

    @Test
    public void accurateIdComesFromNumberAndOaidReadAtStart() throws Exception {
        huawei("com.huawei.hwid");
        Settings.Global.putString(app.getContentResolver(), "pps_oaid", "start-oaid");
        LinkAccount linkAccount = start();
        waitFor(() -> "start-oaid".equals(SdkPreferences.getInstance(app).getOaid()));

        List<String> got = accurateId(linkAccount);
        assertEquals("138****5678", got.get(0));
        assertEquals(StubBackend.digest(APP_KEY + "|138****5678|start-oaid"), got.get(1));
    }

    @Test
    public void accurateIdHearsPreLoginFailure() {
        LinkAccount linkAccount = start();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);

        List<String> got = accurateId(linkAccount);
        assertEquals("", got.get(0));
        assertFalse(got.get(1).isEmpty());
        assertTrue(backend.received("sdk/accurate_id").isEmpty());
    }

    /** Asks for the OAID and waits for the listener. */
    private String oaid() {
        AtomicReference<String> got = new AtomicReference<>();
        CommonIdHelper.getInstance().getOAID(app, got::set);
        waitFor(() -> got.get() != null);
        return got.get();
    }

    /** Asks for the accurate id and waits for (phone, id). */
    private static List<String> accurateId(LinkAccount linkAccount) {
        List<String> got = new ArrayList<>();
        linkAccount.getAccurateId((phone, id) -> {
            got.add(phone);
            got.add(id);
        });
        waitFor(() -> got.size() == 2);
        return got;
    }

    /** Makes the device a Huawei with these packages installed. */
    private void huawei(String... packages) {
        ShadowBuild.setManufacturer("HUAWEI");
        for (String name : packages) {
            shadowOf(app.getPackageManager()).installPackage(packageInfo(name));
        }
    }

    private static PackageInfo packageInfo(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }

    private void bindHuaweiService(String packageName, Binder service) {
        Intent intent = new Intent(HUAWEI_ACTION).setPackage(packageName);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(packageName, "OpenIdsService"), service);
    }

    /** The Huawei ID service: code 1 answers the OAID, code 2 whether ad tracking is limited. */
    private static class HuaweiIdService extends Binder {
        private final String oaid;
        private final int limited;

        HuaweiIdService(String oaid, int limited) {
            this.oaid = oaid;
            this.limited = limited;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            reply.writeNoException();
            if (code == 1) {
                reply.writeString(oaid);
            } else if (code == 2) {
                reply.writeInt(limited);
            } else {
                return false;
            }
            return true;
        }
    }
}
