/*
 * Names the table and columns for stored notification messages. Apart from messageId and seen, the
 * column names match keys read from push payloads in MyFirebaseMessagingService.
 */
package com.app.raindrop.problemsolving.Database;

public class DBNOTIFICATIONMODEL {

    public static final String TABLE_NAME = "notimessage";

    static final String MESSAGEID = "messageId";
    static final String MESSAGE = "message";
    static final String SENDURL = "sendurl";
    static final String MOBILENUMBER = "mobileNumber";
    static final String UG_ID = "ugId";
    static final String USERID = "userId";
    static final String FIRSTNAME = "firstName";
    static final String LASTNAME = "lastName";
    static final String PROFILEPIC = "user_image";
    static final String EMAIL = "email";
    static final String NOTSEEN = "seen";
}
