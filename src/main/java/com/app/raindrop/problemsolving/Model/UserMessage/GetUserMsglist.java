/*
 * One entry of the getusermessage reply: a first and last name, an image, a moderatorId and the
 * message text, all read-only after Gson fills them.
 */
package com.app.raindrop.problemsolving.Model.UserMessage;

public class GetUserMsglist {

    private String firstName;
    private String lastName;
    private String messageDesc;
    private String userImage;
    private String moderatorId;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMessageDesc() {
        return messageDesc;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getModeratorId() {
        return moderatorId;
    }
}
