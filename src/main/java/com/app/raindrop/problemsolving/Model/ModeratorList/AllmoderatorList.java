/*
 * One moderator entry in an allmoderator or userModeratorlist reply. Gson fills the fields under
 * these exact names, and most fields have a getter and a setter, so an entry can be edited after
 * parsing. It is Serializable, so it can be put into an Intent or Bundle.
 */
package com.app.raindrop.problemsolving.Model.ModeratorList;

import java.io.Serializable;

public class AllmoderatorList implements Serializable {

    /**
     * Same key as the moderatorId form field that getModeratorDetail and userModeratorlist send.
     */
    private String moderatorId;
    private String mcId;
    /**
     * Holds whatever user-group value the server sends; nothing here checks it against the values
     * listed on API.
     */
    private String ugId;
    private String mcName;
    private String firstName;
    private String lastName;
    private String userImage;
    private String mobileNumber;
    private String qualification;
    /**
     * Kept as the server's string; no numeric parsing happens in this class.
     */
    private String avgRatting;
    private String email;
    /**
     * Free-form string from the server; no value of it is interpreted here.
     */
    private String online;

    public String getModeratorId() {
        return moderatorId;
    }

    public void setModeratorId(String moderatorId) {
        this.moderatorId = moderatorId;
    }

    public String getMcId() {
        return mcId;
    }

    public void setMcId(String mcId) {
        this.mcId = mcId;
    }

    public String getUgId() {
        return ugId;
    }

    public void setUgId(String ugId) {
        this.ugId = ugId;
    }

    public String getMcName() {
        return mcName;
    }

    public void setMcName(String mcName) {
        this.mcName = mcName;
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

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getAvgRatting() {
        return avgRatting;
    }

    public void setAvgRatting(String avgRatting) {
        this.avgRatting = avgRatting;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOnline(String online) {
        this.online = online;
    }
}
