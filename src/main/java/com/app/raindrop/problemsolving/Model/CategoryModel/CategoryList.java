/*
 * One category from that reply, with id, name and image fields; Serializable, so it can be put
 * into an Intent or Bundle.
 */
package com.app.raindrop.problemsolving.Model.CategoryModel;

import java.io.Serializable;

public class CategoryList implements Serializable {

    private String mcId;
    private String mcName;
    private String mcImage;

    public String getMcId() {
        return mcId;
    }

    public String getMcName() {
        return mcName;
    }

    public String getMcImage() {
        return mcImage;
    }
}
