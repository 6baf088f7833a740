/*
 * One getmoderatormessage entry: the message text and the unknownuser string, read-only after
 * parsing.
 */
package com.app.raindrop.problemsolving.Model.ModeratorMessage;

public class GetModeratorMsgList {

    private String messageDesc;
    private String unknownuser;

    public String getMessageDesc() {
        return messageDesc;
    }

    public String getUnknownuser() {
        return unknownuser;
    }
}
