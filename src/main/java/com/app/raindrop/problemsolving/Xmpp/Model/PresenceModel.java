/*
 * Lets a contact's presence pass between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must keep one field order: user, status text, mode name, then the state
 * number.
 */
package com.app.raindrop.problemsolving.Xmpp.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.jivesoftware.smack.packet.Presence;

/**
 * A contact's presence as XMPPHandler reports it: who (full jid), the status text, the mode and the
 * state (0 offline, 1 online, 2 away, 3 do not disturb).
 */
public class PresenceModel implements Parcelable {

    private final String user;
    private final String status;
    private final Presence.Mode mode;
    private final int userStatus;

    public PresenceModel(String user, String status, Presence.Mode mode, int userStatus) {
        this.user = user;
        this.status = status;
        this.mode = mode;
        this.userStatus = userStatus;
    }

    protected PresenceModel(Parcel in) {
        user = in.readString();
        status = in.readString();
        String modeName = in.readString();
        // The mode travels as its enum name; null stays null, and a name that is not a
        // Presence.Mode constant makes valueOf throw.
        mode = modeName == null ? null : Presence.Mode.valueOf(modeName);
        userStatus = in.readInt();
    }

    public String getUser() {
        return user;
    }

    /**
     * Returns the number given to the constructor; it is not derived from mode, so the two can
     * disagree if a caller passes them that way.
     */
    public int getUserStatus() {
        return userStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user);
        dest.writeString(status);
        dest.writeString(mode == null ? null : mode.name());
        dest.writeInt(userStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PresenceModel> CREATOR = new Creator<PresenceModel>() {
        @Override
        public PresenceModel createFromParcel(Parcel in) {
            return new PresenceModel(in);
        }

        @Override
        public PresenceModel[] newArray(int size) {
            return new PresenceModel[size];
        }
    };
}
