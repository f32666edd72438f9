/*
 * Carries a novel's title and author across Android parcels. writeToParcel writes the two strings
 * in that order, and the Parcel constructor reads them back in the same order, so a new field must
 * go at the same position in both.
 */
package com.xb.norravel.view.reader.atb;

import android.os.Parcel;
import android.os.Parcelable;

public class Novel implements Parcelable {
    private String title;
    private String author;


    protected Novel(Parcel in) {
        title = in.readString();
        author = in.readString();
    }

    /**
     * Both creator methods only delegate to helper methods, so unparceling always goes through the
     * protected Parcel constructor.
     */
    public static final Creator<Novel> CREATOR = new Creator<Novel>() {
        public Novel createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        public Novel readFromParcel(Parcel in) {
            return new Novel(in);
        }

        public Novel[] newArray(int size) {
            return createArray(size);
        }

        public Novel[] createArray(int size) {
            return new Novel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(author);
    }
}
