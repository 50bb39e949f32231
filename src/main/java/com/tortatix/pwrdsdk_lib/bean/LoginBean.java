/*
 * Parcelable holder for a login reply, so it can travel in an Intent or Bundle. Its seven fields
 * are written and read in one fixed order.
 */
package com.tortatix.pwrdsdk_lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A login answer. loginType: 0 guest, 1 Facebook, 2 Google, 5 Google Play; createTime is the
 * account's creation in seconds; exist (third-user check) is 1 when the account exists.
 */
public class LoginBean implements Parcelable {
    private String uid;
    private String token;
    private int loginType;
    private long createTime;
    private int exist;
    private String username;
    private String avatar;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added on one side
     * must be added at the same place on the other, or every later value is misread.
     */
    public static final Creator<LoginBean> CREATOR = new Creator<LoginBean>() {
        @Override
        public LoginBean createFromParcel(Parcel in) {
            // Uses the implicit no-arg constructor, since the class declares none.
            LoginBean bean = new LoginBean();
            bean.uid = in.readString();
            bean.token = in.readString();
            bean.loginType = in.readInt();
            bean.createTime = in.readLong();
            bean.exist = in.readInt();
            bean.username = in.readString();
            bean.avatar = in.readString();
            return bean;
        }

        @Override
        public LoginBean[] newArray(int size) {
            return new LoginBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uid);
        out.writeString(token);
        out.writeInt(loginType);
        out.writeLong(createTime);
        out.writeInt(exist);
        out.writeString(username);
        out.writeString(avatar);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no flags are set.
        return 0;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public int getLoginType() {
        return loginType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getExist() {
        return exist;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public String toString() {
        // Token and avatar are left out, so the bean that LoginHelper.saveLogin logs does not
        // print the token.
        return "LoginBean{uid='" + uid + "', loginType=" + loginType + ", createTime=" + createTime
                + ", exist=" + exist + ", username='" + username + "'}";
    }
}
