/*
 * Fetches the device's advertising identifier. DeviceHelper family checks first decide whether the
 * vendor provider exists and how to reach it. Families that are read directly through reflection
 * or a content provider go to getOAID. The rest bind a service with the prepared Intent, wait for
 * onServiceConnected to pass the binder through a one-slot queue, and query it through
 * CommonBinder. The lookup can block for three seconds, and ServiceConnection callbacks arrive on
 * the main thread, so getCommonId has to run on another thread, as CommonIdHelper does. The result
 * goes to the CommonIdObtainListener and is an empty string on most failure paths.
 */
package cc.selvozo.linkaccount.v4.aid;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CommonDeviceIdHelper {

    // 接收服务连接回调中传来的Binder
    public final LinkedBlockingQueue<IBinder> linkedBlockingQueue = new LinkedBlockingQueue<>(1);
    /**
     * Used for package lookups, binding and content queries; CommonIdHelper passes the application
     * context.
     */
    public final Context mContext;
    /**
     * Only the connect callback acts: it hands the binder to the thread polling the queue in
     * getCommonId.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            try {
                linkedBlockingQueue.put(iBinder);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Hashes this app's first signing certificate with SHA-1 into lowercase hex. API 28 and above
     * read signers from SigningInfo; older releases use the signatures field. Returns null if
     * there are no signers or any step throws.
     */
    private String getSignSHA1() {
        try {
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo signingInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                signatures = signingInfo.getApkContentsSigners();
            } else {
                signatures = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
            if (signatures != null && signatures.length > 0) {
                byte[] signature = signatures[0].toByteArray();
                try {
                    MessageDigest md = MessageDigest.getInstance("SHA1");
                    byte[] digestBytes = md.digest(signature);
                    StringBuilder sb = new StringBuilder();
                    for (byte b : digestBytes) {
                        // OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps a
                        // zero-padded pair: byte 0x0A gives "10a" and then "0a", and byte -1 gives
                        // 0xFF | 0x100 = "1ff" and then "ff".
                        sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                    }
                    return sb.toString();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return null;
    }

    // 未安装的包 getPackageInfo 抛出异常，视为不支持
    private static boolean installed(PackageManager packageManager, String packageName) {
        try {
            return packageManager.getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void notifyOaid(CommonIdObtainListener callback, String oaid) {
        // A null listener is ignored.
        if (callback != null) {
            callback.OnIdObtain(oaid);
        }
    }

    public CommonDeviceIdHelper(Context context) {
        mContext = context;
    }

    @SuppressLint("PrivateApi")
    public void getCommonId(CommonIdObtainListener callback) {
        // First of three packages tried in the isHuawei/isEmui branch; the first one found
        // installed becomes the Intent's package.
        String packageName = "com.huawei.hwid";
        // Starts empty, so the early exits below report "" rather than null.
        String oaid = "";
        boolean isSupported = false;
        int androidVersion = Build.VERSION.SDK_INT;
        // Filled only by families that bind a service; the direct-read families never use it.
        Intent intent = new Intent();
        try {
            PackageManager packageManager = mContext.getPackageManager();
            // Branches run in order and the first matching family wins, so a device passing
            // several checks uses only the earliest branch.
            if (DeviceHelper.isVivo()) {
                if (androidVersion >= Build.VERSION_CODES.P) {
                    // Only API 28 and above can report support; the system property must read
                    // exactly "1", with "0" as the default when it is unset.
                    String identifierIdSupported = DeviceHelper.sysProperty("persist.sys.identifierid.supported", "0");
                    isSupported = identifierIdSupported.equals("1");
                }
            } else if (DeviceHelper.isOppo() || DeviceHelper.isOnePlus()) {
                isSupported = installed(packageManager, "com.heytap.openid");
                if (isSupported) {
                    intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
                    intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
                }
            } else if (DeviceHelper.isXiaomi() || DeviceHelper.isMiui() || DeviceHelper.isBlackShark()) {
                try {
                    // Support is inferred from this class being loadable; getOAID loads it again
                    // to call it.
                    Class.forName("com.android.id.impl.IdProviderImpl");
                    isSupported = true;
                } catch (Exception ignored) {
                }
            }else if (DeviceHelper.isHuawei() || DeviceHelper.isEmui()) {
                isSupported = installed(packageManager, packageName);
                if (!isSupported) {
                    packageName = "com.huawei.hwid.tv";
                    isSupported = installed(packageManager, packageName);
                    if (!isSupported) {
                        packageName = "com.huawei.hms";
                        isSupported = installed(packageManager, packageName);
                    }
                }
                if (isSupported) {
                    intent.setAction("com.uodis.opendevice.OPENIDS_SERVICE");
                    intent.setPackage(packageName);
                }
            } else if (DeviceHelper.isSamsung()) {
                isSupported = installed(packageManager, "com.samsung.android.deviceidservice");
                if (isSupported) {
                    intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
                }
            } else if (DeviceHelper.isASUS()) {
                isSupported = installed(packageManager, "com.asus.msa.SupplementaryDID");
                if (isSupported) {
                    intent.setAction("com.asus.msa.action.ACCESS_DID");
                    intent.setComponent(new ComponentName("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService"));
                }
            } else if (DeviceHelper.isFreeme()) {
                isSupported = installed(packageManager, "com.android.creator");
            } else if (DeviceHelper.isLenovo() || DeviceHelper.isMotolora()) {
                isSupported = installed(packageManager, "com.zui.deviceidservice");
                if (isSupported) {
                    intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
                }
            } else if (DeviceHelper.isMeizu()) {
                // Support means the provider authority resolves; getOAID queries it later.
                isSupported = packageManager.resolveContentProvider("com.meizu.flyme.openidsdk", 0) != null;
            } else if (DeviceHelper.isNubia()) {
                // Support is assumed from API 29 up, without checking for a provider.
                isSupported = androidVersion >= Build.VERSION_CODES.Q;
            } else if (DeviceHelper.isCoolpad(mContext)) {
                isSupported = installed(packageManager, "com.coolpad.deviceidsupport");
                if (isSupported) {
                    intent.setComponent(new ComponentName("com.coolpad.deviceidsupport", "com.coolpad.deviceidsupport.DeviceIdService"));
                }
            } else if (DeviceHelper.isCoosea()) {
                KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
                Method method = null;
                if (keyguardManager != null) {
                    try {
                        // Looks up a hidden method by reflection; any failure leaves support
                        // false.
                        method = keyguardManager.getClass().getDeclaredMethod("isSupported");
                        isSupported = Boolean.TRUE.equals(method.invoke(keyguardManager));
                    } catch (Exception ignored) {
                    }
                }
            } else {
                // Fallback for every unlisted family. If the package is installed, one of its
                // services is started first, using startForegroundService from API 26 where
                // background starts are restricted. The Intent is then aimed at its binding
                // service, with this app's package name as an extra.
                isSupported = installed(packageManager, "com.mdid.msa");
                if (isSupported) {
                    Intent mdidIntent = new Intent("com.bun.msa.action.start.service");
                    mdidIntent.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaKlService");
                    mdidIntent.putExtra("com.bun.msa.param.pkgname", mContext.getPackageName());
                    if (androidVersion < Build.VERSION_CODES.O) {
                        mContext.startService(mdidIntent);
                    } else {
                        mContext.startForegroundService(mdidIntent);
                    }

                    intent.setAction("com.bun.msa.action.bindto.service");
                    intent.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService");
                    intent.putExtra("com.bun.msa.param.pkgname", mContext.getPackageName());
                }
            }
            // Unsupported devices report the empty string and never bind.
            if (!isSupported) {
                notifyOaid(callback, oaid);
                return;
            }
            // These families get no Intent; getOAID reads the identifier and calls the listener
            // itself, so nothing more runs here.
            if (DeviceHelper.isXiaomi() || DeviceHelper.isMiui() || DeviceHelper.isBlackShark() || DeviceHelper.isVivo() || DeviceHelper.isMeizu() || DeviceHelper.isNubia() || DeviceHelper.isCoosea()) {
                getOAID(callback);
                return;
            }
            try {
                if (DeviceHelper.isHuawei() && androidVersion >= Build.VERSION_CODES.N) {
                    try {
                        // On API 24 and above, a non-empty value in this global setting is
                        // reported as is and no service is bound.
                        String ppsOaid = Settings.Global.getString(mContext.getContentResolver(),
                                "pps_oaid");
                        if (!TextUtils.isEmpty(ppsOaid)) {
                            notifyOaid(callback, ppsOaid);
                            return;
                        }
                    } catch (Exception ignored) {
                    }
                }
                // isSupported is reused for the bind result; false leaves oaid empty.
                isSupported = mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                if (isSupported) {
                    // Waits up to three seconds for onServiceConnected; a timeout reports the
                    // empty string.
                    IBinder iBinder = linkedBlockingQueue.poll(3, TimeUnit.SECONDS);
                    if (iBinder == null) {
                        notifyOaid(callback, oaid);
                        return;
                    }
                    String sign = getSignSHA1();
                    // "OUID" and the signing hash reach the service only through the
                    // isOppo/isOnePlus argument layout in CommonBinder.getOaid.
                    CommonIdInter supplier = CommonBinder.genInterface(mContext, iBinder, mContext.getPackageName(), sign, "OUID");
                    // Asks about support first and then the tracking limit; an unsupported or
                    // limited service leaves oaid empty.
                    if (supplier != null && supplier.isSupported() && !supplier.isTrackLimited()) {
                        oaid = supplier.getOaid();
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            } finally {
                // Runs on every exit from the inner try, including the early returns above.
                mContext.unbindService(serviceConnection);
            }
            notifyOaid(callback, oaid);
        } catch (Throwable th) {
            // Failures outside the inner try are only logged, and the listener is not called for
            // them.
            th.printStackTrace();
        }
    }

    /**
     * Reads the identifier without binding, for the families getCommonId routes here, and both
     * notifies the listener and returns the value. Other families leave it null, which becomes ""
     * below.
     */
    public String getOAID(CommonIdObtainListener callback) {
        String oaid = null;
        try {
            if (DeviceHelper.isXiaomi() || DeviceHelper.isMiui() || DeviceHelper.isBlackShark()) {
                Class<?> cls = Class.forName("com.android.id.impl.IdProviderImpl");
                Method getOaidMethod = cls.getMethod("getOAID", Context.class);
                // The no-argument instance is needed to invoke getOAID, which takes the Context as
                // its only argument.
                Object instance = cls.newInstance();
                oaid = (String) getOaidMethod.invoke(instance, mContext);
            } else if (DeviceHelper.isVivo()) {
                // The value comes from the "value" column of the first row.
                Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
                Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && !cursor.isClosed()) {
                    if (cursor.moveToNext()) {
                        oaid = cursor.getString(cursor.getColumnIndex("value"));
                    }
                    cursor.close();
                }
            } else if (DeviceHelper.isCoosea()) {
                KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
                Method obtainOaidMethod = keyguardManager.getClass().getDeclaredMethod("obtainOaid");
                Object result = obtainOaidMethod.invoke(keyguardManager);
                if (result != null) {
                    oaid = result.toString();
                }
            } else if (DeviceHelper.isMeizu()) {
                Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
                // "oaid" is passed as the only selection argument; a missing "value" column leaves
                // oaid null.
                Cursor cursor = mContext.getContentResolver().query(uri, null, null, new String[]{"oaid"}, null);
                if (cursor != null && !cursor.isClosed()) {
                    cursor.moveToFirst();
                    int oaidValueIndex = cursor.getColumnIndex("value");
                    if (oaidValueIndex >= 0) {
                        oaid = cursor.getString(oaidValueIndex);
                    }
                    cursor.close();
                }
            } else if (DeviceHelper.isNubia()) {
                Bundle bundle = null;
                Uri uri = Uri.parse("content://cn.nubia.identity/identity");
                int androidVersion = Build.VERSION.SDK_INT;
                // Above API 17 a client is acquired and the provider method is called on it;
                // close() exists only from API 24, so older releases use release().
                if (androidVersion > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ContentProviderClient client = mContext.getContentResolver()
                            .acquireContentProviderClient(uri);
                    if (client != null) {
                        bundle = client.call("getOAID", null, null);
                        if (androidVersion >= Build.VERSION_CODES.N) {
                            client.close();
                        } else {
                            client.release();
                        }
                    }
                } else if (androidVersion >= Build.VERSION_CODES.HONEYCOMB) {
                    // API 11 to 17 use ContentResolver.call instead.
                    bundle = this.mContext.getContentResolver()
                            .call(uri, "getOAID", null, null);
                }

                // Only a "code" of 0 counts as success; a missing code reads as -1.
                if (bundle != null && bundle.getInt("code", -1) == 0) {
                    oaid = bundle.getString("id");
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Null and empty both become "", so this method returns a non-null string.
        if (TextUtils.isEmpty(oaid)) {
            oaid = "";
        }
        notifyOaid(callback, oaid);
        return oaid;
    }
}
