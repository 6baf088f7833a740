/*
 * Reply shared by allmoderator and userModeratorlist: status code, message text and the
 * AllmoderatorList entries, all readable through getters.
 */
package com.app.raindrop.problemsolving.Model.ModeratorList;

import java.util.List;

public class AllModerator {

    private Integer status;
    private String message;
    private List<AllmoderatorList> allmoderatorList;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<AllmoderatorList> getAllmoderatorList() {
        return allmoderatorList;
    }
}
