/*
 * Carries a participant and a Smack ChatState between Android components as a Parcelable. The
 * state travels as its enum name and is rebuilt with valueOf. Reading must follow the same order
 * as writeToParcel: participant, then state.
 */
package com.app.raindrop.problemsolving.Xmpp.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.jivesoftware.smackx.chatstates.ChatState;

/** A chat partner's typing state (composing, paused, active, inactive, gone). */
public class ChatStateModel implements Parcelable {

    private final String participant;
    private final ChatState chatState;

    public ChatStateModel(String participant, ChatState chatState) {
        this.participant = participant;
        this.chatState = chatState;
    }

    protected ChatStateModel(Parcel in) {
        participant = in.readString();
        String state = in.readString();
        // A null state is written as a null string and read back as null; any other name must
        // match a ChatState constant or valueOf throws.
        chatState = state == null ? null : ChatState.valueOf(state);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(participant);
        dest.writeString(chatState == null ? null : chatState.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatStateModel> CREATOR = new Creator<ChatStateModel>() {
        @Override
        public ChatStateModel createFromParcel(Parcel in) {
            return new ChatStateModel(in);
        }

        @Override
        public ChatStateModel[] newArray(int size) {
            return new ChatStateModel[size];
        }
    };
}
