package com.shopping.discount.session;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a user's nick, avatar and openid, and can be passed between Android components as a
 * Parcelable. The parcel constructor reads the three strings in the same order that writeToParcel
 * writes them. CREATOR relies on that matching order to rebuild an instance.
 */
public class SessionUserInfo implements Parcelable {
    private String nick;
    private String avatar;
    private String openid;

    public SessionUserInfo() {
    }

    /**
     * The read order must match writeToParcel exactly; reordering either side shifts values into
     * the wrong fields.
     */
    protected SessionUserInfo(Parcel in) {
        nick = in.readString();
        avatar = in.readString();
        openid = in.readString();
    }

    public static final Creator<SessionUserInfo> CREATOR = new Creator<SessionUserInfo>() {
        @Override
        public SessionUserInfo createFromParcel(Parcel in) {
            return new SessionUserInfo(in);
        }

        @Override
        public SessionUserInfo[] newArray(int size) {
            return new SessionUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nick);
        dest.writeString(avatar);
        dest.writeString(openid);
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    @Override
    public String toString() {
        return "SessionUserInfo{" +
                "nick='" + nick + '\'' +
                ", avatar='" + avatar + '\'' +
                ", openid='" + openid + '\'' +
                '}';
    }
}
