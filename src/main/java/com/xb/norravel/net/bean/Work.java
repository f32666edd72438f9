/*
 * Holds one story entry, filled by Gson from the JSON keys named in each @SerializedName, with
 * Lombok supplying accessors, equals and hashCode. The same object can be handed between Android
 * components as a Parcelable. writeToParcel writes every field in a fixed sequence, and the
 * protected constructor, reached through CREATOR, reads them back in that same sequence. The two
 * sequences form one contract, so adding or reordering a field means changing both together.
 */
package com.xb.norravel.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok leaves toString alone because one is declared below, so the hand-written subset is what
 * logs show.
 */
@Data
@NoArgsConstructor
public class Work implements Parcelable {

    @SerializedName("story_type")
    private int story_type;
    @SerializedName("story_id")
    private int story_id;
    @SerializedName("title")
    private String title;
    @SerializedName("is_updating")
    private int is_updating;
    @SerializedName("author_list")
    private List<String> author_list;
    @SerializedName("category_list")
    private List<String> category_list;
    @SerializedName("upload_user")
    private String upload_user;
    @SerializedName("user_avatar")
    private String user_avatar;
    @SerializedName("coverimg")
    private String coverimg;
    @SerializedName("chapter_num")
    private int chapter_num;
    @SerializedName("read_chapter")
    private int read_chapter;
    @SerializedName("newest_chapter_id")
    private int newest_chapter_id;
    @SerializedName("newest_chapter_name")
    private String newest_chapter_name;
    @SerializedName("newest_chapter_time")
    private String newest_chapter_time;
    @SerializedName("read_count")
    private int read_count;
    @SerializedName("thumbup_count")
    private int thumbup_count;
    @SerializedName("summary")
    private String summary;
    @SerializedName("hasNew")
    private boolean hasNew;

    @SerializedName("progress")
    private int progress;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so one mismatch would shift every later value into the wrong field.
     */
    protected Work(Parcel in) {
        story_type = in.readInt();
        story_id = in.readInt();
        title = in.readString();
        is_updating = in.readInt();
        // writeStringList writes null as a marker, so a list that was null comes back as null
        // rather than empty.
        author_list = in.createStringArrayList();
        category_list = in.createStringArrayList();
        upload_user = in.readString();
        user_avatar = in.readString();
        coverimg = in.readString();
        chapter_num = in.readInt();
        read_chapter = in.readInt();
        newest_chapter_id = in.readInt();
        newest_chapter_name = in.readString();
        newest_chapter_time = in.readString();
        read_count = in.readInt();
        thumbup_count = in.readInt();
        summary = in.readString();
        // Booleans travel as one byte. Any non-zero byte reads as true, which matches the 1 or 0
        // written in writeToParcel.
        hasNew = in.readByte() != 0;
        progress = in.readInt();
    }

    /**
     * Android calls this to rebuild a Work, or an empty array of them, from a Parcel. Works also
     * uses it to rebuild its nested story list.
     */
    public static final Creator<Work> CREATOR = new Creator<Work>() {
        @Override
        public Work createFromParcel(Parcel in) {
            return new Work(in);
        }

        @Override
        public Work[] newArray(int size) {
            return new Work[size];
        }
    };

    /**
     * Prints only the identity and reading-position fields. Lists, counts, summary and image
     * fields are left out.
     */
    @Override
    public String toString() {
        return "Work{" +
                "story_type=" + story_type +
                ", story_id=" + story_id +
                ", title='" + title + '\'' +
                ", read_chapter=" + read_chapter +
                ", newest_chapter_id=" + newest_chapter_id +
                ", newest_chapter_name='" + newest_chapter_name + '\'' +
                ", newest_chapter_time='" + newest_chapter_time + '\'' +
                ", progress=" + progress +
                '}';
    }

    /**
     * Zero tells Android the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor, which reads the same fields back
        // one by one.
        dest.writeInt(story_type);
        dest.writeInt(story_id);
        dest.writeString(title);
        dest.writeInt(is_updating);
        dest.writeStringList(author_list);
        dest.writeStringList(category_list);
        dest.writeString(upload_user);
        dest.writeString(user_avatar);
        dest.writeString(coverimg);
        dest.writeInt(chapter_num);
        dest.writeInt(read_chapter);
        dest.writeInt(newest_chapter_id);
        dest.writeString(newest_chapter_name);
        dest.writeString(newest_chapter_time);
        dest.writeInt(read_count);
        dest.writeInt(thumbup_count);
        dest.writeString(summary);
        // Parcel here is written with a byte rather than a boolean call, so true is 1 and false is
        // 0.
        dest.writeByte((byte) (hasNew ? 1 : 0));
        dest.writeInt(progress);
    }


}
