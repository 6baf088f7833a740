/*
 * Builds endpoint URLs by string concatenation at class load, so reassigning domain later doesn't
 * change apiurl, register or categories.
 */
package com.app.raindrop.problemsolving.Constants;

public class VolleyConstants {
    public static  String domain ="https://192.168.1.156/";

    public static  String apiurl = domain+"problemrestapi2/public/api/";

    public static  String register = apiurl+"register";

    public static  String categories = apiurl+"categories";

}
