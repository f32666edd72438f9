/*
 * Groups a titled list of Work entries with a query type and an icon, and can be parceled as a
 * whole. writeToParcel and the protected constructor use the same field order. The nested list
 * goes through Work's own parceling.
 */
package com.xb.norravel.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import lombok.Data;

@Data
public class Works implements Parcelable {

    private String item_name;
    private int query_type;
    private String item_icon;
    private List<Work> storys;

    protected Works(Parcel in) {
        item_name = in.readString();
        query_type = in.readInt();
        item_icon = in.readString();
        // Builds each entry through Work.CREATOR, so this relies on Work's read and write orders
        // agreeing. A list written as null comes back as null.
        storys = in.createTypedArrayList(Work.CREATOR);
    }

    public static final Creator<Works> CREATOR = new Creator<Works>() {
        @Override
        public Works createFromParcel(Parcel in) {
            return new Works(in);
        }

        @Override
        public Works[] newArray(int size) {
            return new Works[size];
        }
    };

    /**
     * storys is left out, so a printed Works does not show its entries or their count.
     */
    @Override
    public String toString() {
        return "Works{" +
                "item_name='" + item_name + '\'' +
                ", query_type=" + query_type +
                ", item_icon='" + item_icon + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(item_name);
        dest.writeInt(query_type);
        dest.writeString(item_icon);
        // Writes the list size, then each Work through its writeToParcel, for createTypedArrayList
        // to read back.
        dest.writeTypedList(storys);
    }
}
