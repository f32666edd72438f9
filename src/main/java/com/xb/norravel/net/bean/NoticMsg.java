/*
 * Holds a notification message that Gson can fill from JSON and Android can pass through a Parcel.
 * The JSON key "type" maps to MsgType through the serialized names "1" to "3" on its constants,
 * and the key "story" maps to the nested Story. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, so the two must change together.
 */
package com.xb.norravel.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class NoticMsg implements Parcelable {
    public static final Creator<NoticMsg> CREATOR = new Creator<NoticMsg>() {
        @Override
        public NoticMsg createFromParcel(Parcel in) {
            return new NoticMsg(in);
        }

        @Override
        public NoticMsg[] newArray(int size) {
            return new NoticMsg[size];
        }
    };

    /**
     * No-argument constructor for Gson, or for callers that build a message by hand.
     */
    public NoticMsg() {
    }

    protected NoticMsg(Parcel in) {
        msgId = in.readString();
        title = in.readString();
        text = in.readString();
        icon = in.readString();
        // -1 stands for a missing message type
        int tmpMsgType = in.readInt();
        // Maps a stored ordinal back to its constant, so 1 gives COMICS; reordering the enum
        // constants would change what an already parceled value decodes to.
        msgType = tmpMsgType == -1 ? null : MsgType.values()[tmpMsgType];
        story = in.readParcelable(Story.class.getClassLoader());
        link = in.readString();
    }

    private String msgId;
    private String title;
    private String text;
    private String icon;
    @SerializedName("type")
    private MsgType msgType;
    @SerializedName("story")
    private Story story;
    private String link;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(msgId);
        parcel.writeString(title);
        parcel.writeString(text);
        parcel.writeString(icon);
        // Stores the ordinal, not the JSON code, so COMICS is written as 1 even though its JSON
        // value is "2".
        parcel.writeInt(msgType == null ? -1 : msgType.ordinal());
        // writeParcelable also records the Story class name, so a null story comes back as null
        // from readParcelable in the constructor.
        parcel.writeParcelable(story, flags);
        parcel.writeString(link);
    }

    public enum MsgType {
        /**
         * 内容
         */
        @SerializedName("1")
        NOVEL,
        /**
         * 漫画
         */
        @SerializedName("2")
        COMICS,
        /**
         * 未读消息
         */
        @SerializedName("3")
        UNREAD_MESSAGE
    }

    @Data
    public static class Story implements Parcelable {
        public static final Creator<Story> CREATOR = new Creator<Story>() {
            @Override
            public Story createFromParcel(Parcel in) {
                return new Story(in);
            }

            @Override
            public Story[] newArray(int size) {
                return new Story[size];
            }
        };

        /**
         * Reads story_id and then story_type, in the same order that writeToParcel writes them.
         */
        protected Story(Parcel in) {
            story_id = in.readInt();
            story_type = in.readInt();
        }

        public Story() {
        }

        private int story_id;
        private int story_type;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(story_id);
            parcel.writeInt(story_type);
        }
    }

}
