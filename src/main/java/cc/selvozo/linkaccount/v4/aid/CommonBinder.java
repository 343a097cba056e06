/*
 * Talks to a device identifier service over a raw Binder, with the interface descriptor,
 * transaction codes and argument layout all chosen from the DeviceHelper family checks.
 * genInterface wraps a service binder. A caller then queries isSupported, isTrackLimited and
 * getOaid, and each of these writes a parcel headed by getDescriptor and reads the reply.
 * onTransact uses the same per-family tables to answer those codes locally by forwarding them to
 * the remote calls. The descriptor and code tables are recomputed on every call, so they must keep
 * agreeing for the same device.
 */
package cc.selvozo.linkaccount.v4.aid;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

/**
 * 按厂商的OAID服务接口格式与服务通信的Binder
 */
public class CommonBinder extends Binder implements CommonIdInter {

    /**
     * Transaction code for the tracking-limit query, sent only when isHuawei() or isEmui() holds.
     */
    public final static int TRANSACTION_HUAWEI_TRACK_LIMITED = 2;
    /**
     * Remote service binder that every transact goes through; asBinder also returns it rather than
     * this object.
     */
    public final IBinder iBinder;
    public final Context context;
    /**
     * packageName, sign and idName are written into the request only in the isOppo()/isOnePlus()
     * branch of getOaid; the isCoolpad branch sends packageName alone.
     */
    public final String packageName;
    public final String sign;
    public final String idName;

    public CommonBinder(Context context, IBinder iBinder, String packageName, String sign, String idName) {
        this.context = context;
        this.iBinder = iBinder;
        this.packageName = packageName;
        this.sign = sign;
        this.idName = idName;
    }

    /**
     * Returns null for a null binder. If the binder lives in this process and already implements
     * CommonIdInter under this device's descriptor, queryLocalInterface hands it back directly;
     * otherwise the binder is wrapped in a new CommonBinder proxy.
     */
    public static CommonIdInter genInterface(Context context, IBinder iBinder, String packageName, String sign, String idName) {
        if (iBinder == null) {
            return null;
        }
        String descriptor = getDescriptor(context);
        if (TextUtils.isEmpty(descriptor)) {
            return null;
        }

        IInterface iInterface = iBinder.queryLocalInterface(descriptor);
        if (iInterface != null && iInterface instanceof CommonIdInter) {
            return (CommonIdInter) iInterface;
        }
        return new CommonBinder(context, iBinder, packageName, sign, idName);
    }

    /**
     * Picks the transaction code for the identifier request. Checks run top to bottom and the
     * first match wins, so a device matching isCoolpad but none of the earlier checks gets 2, and
     * anything unmatched, including the isASUS and isFreeme cases, gets 3.
     */
    public static int getOaidCode(Context context) {
        if (DeviceHelper.isHuawei() || DeviceHelper.isEmui()) {
            return 1;
        }
        if (DeviceHelper.isSamsung()) {
            return 1;
        }
        if (DeviceHelper.isOppo() || DeviceHelper.isOnePlus()) {
            return 1;
        }
        if (DeviceHelper.isLenovo() || DeviceHelper.isMotolora()) {
            return 1;
        }
        if (DeviceHelper.isCoolpad(context)) {
            return 2;
        }
        if (DeviceHelper.isASUS()) {
            return 3;
        }
        if (DeviceHelper.isFreeme()) {
            return 3;
        }
        return 3;
    }

    /**
     * -1 tells isSupported to skip the remote query and report support. Any other value is the
     * support transaction code: 3 for isLenovo or isMotolora when no earlier check matched, and 1
     * for the remaining families.
     */
    public static int getSupportCode(Context context) {
        if (DeviceHelper.isHuawei() || DeviceHelper.isEmui()) {
            return -1;
        }
        if (DeviceHelper.isSamsung()) {
            return -1;
        }
        if (DeviceHelper.isOppo() || DeviceHelper.isOnePlus()) {
            return -1;
        }
        if (DeviceHelper.isCoolpad(context)) {
            return -1;
        }
        if (DeviceHelper.isASUS()) {
            return 1;
        }
        if (DeviceHelper.isFreeme()) {
            return 1;
        }
        if (DeviceHelper.isLenovo() || DeviceHelper.isMotolora()) {
            return 3;
        }
        return 1;
    }

    /**
     * Used as the interface token at the head of each request and as the key for
     * queryLocalInterface; the last literal covers every family not listed above it.
     */
    public static String getDescriptor(Context context) {
        if (DeviceHelper.isHuawei() || DeviceHelper.isEmui()) {
            return "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
        }
        if (DeviceHelper.isSamsung()) {
            return "com.samsung.android.deviceidservice.IDeviceIdService";
        }
        if (DeviceHelper.isASUS()) {
            return "com.asus.msa.SupplementaryDID.IDidAidlInterface";
        }
        if (DeviceHelper.isOppo() || DeviceHelper.isOnePlus()) {
            return "com.heytap.openid.IOpenID";
        }
        if (DeviceHelper.isLenovo() || DeviceHelper.isMotolora()) {
            return "com.zui.deviceidservice.IDeviceidInterface";
        }
        if (DeviceHelper.isCoolpad(context)) {
            return "com.coolpad.deviceidsupport.IDeviceIdManager";
        }
        if (DeviceHelper.isFreeme()) {
            return "com.android.creator.IdsSupplier";
        }
        return "com.bun.lib.MsaIdInterface";
    }

    @Override
    public String getOaid() {
        Parcel reply = null;
        Parcel data = null;
        String result = null;
        try {
            data = Parcel.obtain();
            reply = Parcel.obtain();
            int oaidCode = getOaidCode(context);

            data.writeInterfaceToken(getDescriptor(context));
            // Argument order must match what the remote service reads after the token: package
            // name, signing hash, then idName.
            if (DeviceHelper.isOppo() || DeviceHelper.isOnePlus()) {
                data.writeString(packageName);
                data.writeString(sign);
                data.writeString(idName);
            } else if (DeviceHelper.isCoolpad(context)) {
                data.writeString(packageName);
            }
            iBinder.transact(oaidCode, data, reply, 0);
            // readException rethrows an exception reported by the service; that, or any transact
            // failure, lands in the catch and leaves result null.
            reply.readException();
            result = reply.readString();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The null checks cover a failure inside Parcel.obtain before both parcels exist.
            if (data != null) {
                data.recycle();
            }
            if (reply != null) {
                reply.recycle();
            }
        }
        return result;
    }

    @Override
    public boolean isSupported() {

        int supportCode = getSupportCode(context);
        // No transaction is sent for these families; they count as supported once a binder was
        // obtained.
        if (supportCode == -1) {
            return true;
        }


        Parcel reply = Parcel.obtain();
        Parcel data = Parcel.obtain();
        // Defaults to true, so a failed transaction still reports support.
        boolean support = true;
        try {
            data.writeInterfaceToken(getDescriptor(context));
            iBinder.transact(supportCode, data, reply, 0);
            reply.readException();
            // Any non-zero int in the reply means supported.
            support = reply.readInt() != 0;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return support;
    }

    @Override
    public boolean isTrackLimited() {
        // Other families have no tracking-limit call and are reported as not limited.
        if (!DeviceHelper.isHuawei() && !DeviceHelper.isEmui()) {
            return false;
        }
        Parcel reply = Parcel.obtain();
        Parcel data = Parcel.obtain();
        // Stays false if the call fails, so getCommonId still goes on to request the identifier.
        boolean trackLimited = false;
        try {
            data.writeInterfaceToken(getDescriptor(context));
            iBinder.transact(TRANSACTION_HUAWEI_TRACK_LIMITED, data, reply, 0);
            reply.readException();
            trackLimited = reply.readInt() != 0;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return trackLimited;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

        // INTERFACE_TRANSACTION is the standard Binder descriptor query, answered with this
        // device's descriptor.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(getDescriptor(context));
            return true;
        }

        boolean result = false;
        // The branches repeat the family grouping of the code tables. This branch handles the
        // identifier code and TRANSACTION_HUAWEI_TRACK_LIMITED, the next handles only the
        // identifier code, and the remaining branches also serve the support code.
        if (DeviceHelper.isHuawei() || DeviceHelper.isEmui()) {
            if (code == getOaidCode(context)) {
                transactOaid(data, reply);
                result = true;
            } else if (code == TRANSACTION_HUAWEI_TRACK_LIMITED) {
                // Checks the caller's token, gets the answer through the remote call, then writes
                // an empty exception header before the value, which is the layout isTrackLimited
                // reads back.
                data.enforceInterface(getDescriptor(context));
                boolean trackLimited = isTrackLimited();
                reply.writeNoException();
                reply.writeInt(trackLimited ? 1 : 0);
                result = true;
            }
        } else if (DeviceHelper.isSamsung() || DeviceHelper.isOppo() || DeviceHelper.isOnePlus() || DeviceHelper.isCoolpad(this.context)) {
            if (code == getOaidCode(context)) {
                transactOaid(data, reply);
                result = true;
            }
        } else if (DeviceHelper.isASUS() || DeviceHelper.isFreeme()) {
            if (code == getOaidCode(context)) {
                transactOaid(data, reply);
                result = true;
            } else if (code == getSupportCode(context)) {
                transactSupport(data, reply);
                result = true;
            }
        } else if (DeviceHelper.isLenovo() || DeviceHelper.isMotolora()) {
            if (code == getOaidCode(context)) {
                transactOaid(data, reply);
                result = true;
            } else if (code == getSupportCode(context)) {
                transactSupport(data, reply);
                result = true;
            }
        } else {
            if (code == getOaidCode(context)) {
                transactOaid(data, reply);
                result = true;
            } else if (code == getSupportCode(context)) {
                transactSupport(data, reply);
                result = true;
            }
        }

        if (result) {
            return true;
        }
        // Codes that no branch claimed fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Writes the reply layout that getOaid reads: exception header, then the string.
     */
    private void transactOaid(Parcel data, Parcel reply) {
        data.enforceInterface(getDescriptor(context));
        String oaid = getOaid();
        reply.writeNoException();
        reply.writeString(oaid);
    }

    /**
     * The reply mirrors what isSupported reads: exception header, then 1 or 0.
     */
    private void transactSupport(Parcel data, Parcel reply) {
        data.enforceInterface(getDescriptor(context));
        boolean supported = isSupported();
        reply.writeNoException();
        reply.writeInt(supported ? 1 : 0);
    }

    @Override
    public IBinder asBinder() {
        return iBinder;
    }
}
