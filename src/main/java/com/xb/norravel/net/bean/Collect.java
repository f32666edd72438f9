package com.xb.norravel.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * One tab of the collect page: typeID 1 novels, 2 comics, 3 history.
 */
@Data
public class Collect implements Parcelable {

    private String name;
    private boolean hasNew;
    private int typeID;

    public Collect() {
    }

    protected Collect(Parcel in) {
        name = in.readString();
        hasNew = in.readByte() != 0;
        typeID = in.readInt();
    }

    public static final Creator<Collect> CREATOR = new Creator<Collect>() {
        @Override
        public Collect createFromParcel(Parcel in) {
            return new Collect(in);
        }

        @Override
        public Collect[] newArray(int size) {
            return new Collect[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (hasNew ? 1 : 0));
        dest.writeInt(typeID);
    }
}
