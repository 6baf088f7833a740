/*
 * Gson target for the categories reply: a status code, a message and the list of CategoryList
 * entries.
 */
package com.app.raindrop.problemsolving.Model.CategoryModel;

import java.util.List;

public class Category {

    private Integer status;
    private String message;
    private List<CategoryList> categoryList;

    public Integer getStatus() {
        return status;
    }

    public List<CategoryList> getCategoryList() {
        return categoryList;
    }
}
