/*
 * Reply to sendpushmsg and sendpushreject; only the status code is exposed.
 */
package com.app.raindrop.problemsolving.Model.SendPush;

public class SendPush {

    private Integer status;
    private String message;

    public Integer getStatus() {
        return status;
    }
}
