package com.app.raindrop.problemsolving.Firebase;

import java.io.Serializable;

/**
 * The data of one push message (call, reject, busy or text message from a user).
 */
public class NotiModel implements Serializable {

    private String email;
    private String type;
    private String firstName;
    private String lastName;
    private String sendurl;
    private String userImage;
    private String mobileNumber;
    private String ugId;
    private String userId;
    private String username;
    private String message;
    private String unknownuser;

    public void setEmail(String email) {
        this.email = email;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSendurl() {
        return sendurl;
    }

    public void setSendurl(String sendurl) {
        this.sendurl = sendurl;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setUgId(String ugId) {
        this.ugId = ugId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUnknownuser() {
        return unknownuser;
    }

    public void setUnknownuser(String unknownuser) {
        this.unknownuser = unknownuser;
    }
}
