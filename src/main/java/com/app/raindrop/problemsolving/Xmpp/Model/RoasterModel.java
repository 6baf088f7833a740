package com.app.raindrop.problemsolving.Xmpp.Model;

import org.jivesoftware.smack.packet.Presence;

/**
 * A roster entry with its presence: the entry's bare jid, the jid the presence came from, the status
 * text, the mode and the state (0 offline, 1 online, 2 away, 3 do not disturb).
 */
public class RoasterModel {

    /**
     * roasterEntryUser and status can change after construction; the other fields are fixed. This
     * class is not Parcelable.
     */
    private String roasterEntryUser;
    private final String roasterPresenceFrom;
    private final String statusText;
    private final Presence.Mode mode;
    /**
     * 0 offline, 1 online, 2 away, 3 do not disturb.
     */
    private int status;

    public RoasterModel(String roasterEntryUser, String roasterPresenceFrom, String statusText,
                        Presence.Mode mode, int status) {
        this.roasterEntryUser = roasterEntryUser;
        this.roasterPresenceFrom = roasterPresenceFrom;
        this.statusText = statusText;
        this.mode = mode;
        this.status = status;
    }

    public String getRoasterEntryUser() {
        return roasterEntryUser;
    }

    public void setRoasterEntryUser(String roasterEntryUser) {
        this.roasterEntryUser = roasterEntryUser;
    }

    public String getRoasterPresenceFrom() {
        return roasterPresenceFrom;
    }

    // the state, as PresenceModel.getUserStatus() gives it
    public void setStatus(int status) {
        this.status = status;
    }
}
