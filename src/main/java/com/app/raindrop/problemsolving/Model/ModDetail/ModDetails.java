/*
 * Reply to getModeratorDetail: the status code and the list of GetModeratorDetail profiles, beside
 * the server's message text.
 */
package com.app.raindrop.problemsolving.Model.ModDetail;

import java.util.List;

public class ModDetails {

    private Integer status;
    private String message;
    private List<GetModeratorDetail> getModeratorDetail;

    public Integer getStatus() {
        return status;
    }

    public List<GetModeratorDetail> getGetModeratorDetail() {
        return getModeratorDetail;
    }
}
