/*
 * Immutable pre-login result, made Parcelable so it can travel as an Intent extra. writeToParcel
 * and the Parcel constructor must keep the same field order, string, int, string, or the values
 * read back are shifted.
 */
package cc.selvozo.linkaccount.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 预取号结果，由运营商helper通过 40201 广播交给 LinkAccount
 */
public class PreLoginResult implements Parcelable {

    // 脱敏手机号
    private final String mobile;

    // 运营商类型 1-移动 2-联通 3-电信
    private final int operatorType;

    // 预取号token
    private final String token;

    public PreLoginResult(String mobile, int operatorType, String token) {
        this.mobile = mobile;
        this.operatorType = operatorType;
        this.token = token;
    }

    protected PreLoginResult(Parcel in) {
        this.mobile = in.readString();
        this.operatorType = in.readInt();
        this.token = in.readString();
    }

    /**
     * CREATOR is the static field the Parcelable mechanism looks up to rebuild instances through
     * the Parcel constructor.
     */
    public static final Creator<PreLoginResult> CREATOR = new Creator<PreLoginResult>() {
        @Override
        public PreLoginResult createFromParcel(Parcel in) {
            return new PreLoginResult(in);
        }

        @Override
        public PreLoginResult[] newArray(int size) {
            return new PreLoginResult[size];
        }
    };

    public String getMobile() {
        return mobile;
    }

    public int getOperatorType() {
        return operatorType;
    }

    public String getToken() {
        return token;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobile);
        dest.writeInt(operatorType);
        dest.writeString(token);
    }

    @Override
    public String toString() {
        return "PreLoginResult{mobile='" + mobile + "', operatorType=" + operatorType + ", token='" + token + "'}";
    }
}
