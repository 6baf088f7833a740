/*
 * Reply to getusermessage: status code, server message and the list of GetUserMsglist entries.
 */
package com.app.raindrop.problemsolving.Model.UserMessage;

import java.util.List;

public class UserMessage {

    private Integer status;
    private String message;
    private List<GetUserMsglist> getUserMsglist;

    public Integer getStatus() {
        return status;
    }

    public List<GetUserMsglist> getGetUserMsglist() {
        return getUserMsglist;
    }
}
