/*
 * Reply to register, registermoderator and profileupdate: status code, server message and the
 * account's UserDetails.
 */
package com.app.raindrop.problemsolving.Model.RegisterUser;

public class Register {

    private Integer status;
    private String message;
    private UserDetails userDetails;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }
}
