package com.xb.norravel.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class Classify implements Parcelable {

    private int type;
    private String name;
    private String cid;

    public Classify() {
    }

    protected Classify(Parcel in) {
        type = in.readInt();
        name = in.readString();
        cid = in.readString();
    }

    public static final Creator<Classify> CREATOR = new Creator<Classify>() {
        @Override
        public Classify createFromParcel(Parcel in) {
            return new Classify(in);
        }

        @Override
        public Classify[] newArray(int size) {
            return new Classify[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(cid);
    }
}
