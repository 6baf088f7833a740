package com.app.raindrop.problemsolving;

import com.app.raindrop.problemsolving.Constants.VolleyConstants;

public class Config {

    // Multipart upload of the profile photo (ProfileFragment), under the REST API's base.
    public static String uploadPic = VolleyConstants.apiurl + "uploadPic";
}
