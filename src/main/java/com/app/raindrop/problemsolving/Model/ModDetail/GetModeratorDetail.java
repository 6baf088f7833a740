/*
 * One moderator's profile as getModeratorDetail returns it. Gson fills the fields under these
 * exact names, and only getters are exposed. It is Serializable, so it can be put into an Intent
 * or Bundle.
 */
package com.app.raindrop.problemsolving.Model.ModDetail;

import java.io.Serializable;

public class GetModeratorDetail implements Serializable {

    private String moderatorId;
    private String mcId;
    private String ugId;
    private String mcName;
    private String firstName;
    private String lastName;
    private String userImage;
    private String mobileNumber;
    private String qualification;
    /**
     * The average rating stays the server's string; nothing here parses it, and a missing value
     * comes back null.
     */
    private String avgRatting;
    private String email;

    public String getModeratorId() {
        return moderatorId;
    }

    public String getMcId() {
        return mcId;
    }

    public String getUgId() {
        return ugId;
    }

    public String getMcName() {
        return mcName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getQualification() {
        return qualification;
    }

    public String getAvgRatting() {
        return avgRatting;
    }

    public String getEmail() {
        return email;
    }
}
