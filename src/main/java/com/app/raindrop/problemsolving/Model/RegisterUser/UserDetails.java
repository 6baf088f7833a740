/*
 * The account returned after registering or updating a profile. Gson maps each field by its Java
 * name except the image, and setters let the names and image be changed locally.
 */
package com.app.raindrop.problemsolving.Model.RegisterUser;

import com.google.gson.annotations.SerializedName;

public class UserDetails {

    private String userId;
    private String moderatorId;
    private String mcId;
    private String ugId;
    private String firstName;
    private String lastName;
    private String email;
    private String mobileNumber;
    /**
     * The JSON key differs from the Java name, so this annotation is what ties them; without it
     * the image would stay null.
     */
    @SerializedName("user_Image")
    private String userImage;

    public String getUserId() {
        return userId;
    }

    public String getModeratorId() {
        return moderatorId;
    }

    public String getMcId() {
        return mcId;
    }

    public String getUgId() {
        return ugId;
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

    public String getEmail() {
        return email;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
}
