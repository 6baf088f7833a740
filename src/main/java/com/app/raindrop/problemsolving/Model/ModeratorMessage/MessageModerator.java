/*
 * Reply to getmoderatormessage: a status code and the moderator's message entries, beside the
 * server's message text.
 */
package com.app.raindrop.problemsolving.Model.ModeratorMessage;

import java.util.List;

public class MessageModerator {

    private Integer status;
    private String message;
    private List<GetModeratorMsgList> getModeratorMsgList;

    public Integer getStatus() {
        return status;
    }

    public List<GetModeratorMsgList> getGetModeratorMsgList() {
        return getModeratorMsgList;
    }
}
