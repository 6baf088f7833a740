package com.app.raindrop.problemsolving.Xmpp.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat message: a JSON body is read into it with Gson (these field names), a plain text body
 * gets the date and time it arrived. mine is true for a message this user sent.
 */
public class ChatItem implements Parcelable {

    private final String body;
    private final String date;
    private final String time;
    private final String from;
    private final String to;
    private final boolean mine;

    public ChatItem(String body, String date, String time, String from, String to, boolean mine) {
        this.body = body;
        this.date = date;
        this.time = time;
        this.from = from;
        this.to = to;
        this.mine = mine;
    }

    /**
     * Fields are read in the exact order writeToParcel writes them, so change both together.
     */
    protected ChatItem(Parcel in) {
        body = in.readString();
        date = in.readString();
        time = in.readString();
        from = in.readString();
        to = in.readString();
        // mine travels as one byte, 1 or 0, because Parcel has no boolean write before API 29.
        mine = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(body);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeByte((byte) (mine ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatItem> CREATOR = new Creator<ChatItem>() {
        @Override
        public ChatItem createFromParcel(Parcel in) {
            return new ChatItem(in);
        }

        @Override
        public ChatItem[] newArray(int size) {
            return new ChatItem[size];
        }
    };
}
