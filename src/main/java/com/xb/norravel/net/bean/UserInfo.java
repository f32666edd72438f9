/*
 * Holds a user's name, id and icon string, and implements Parcelable so Android can pass the
 * object between components.
 */
package com.xb.norravel.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class UserInfo implements Parcelable {

    private String userName;
    private String userId;
    private String userIcon;

    public UserInfo() {
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them, so changing either
     * order on its own would swap the fields.
     */
    protected UserInfo(Parcel in) {
        userName = in.readString();
        userId = in.readString();
        userIcon = in.readString();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeString(userIcon);
    }
}
