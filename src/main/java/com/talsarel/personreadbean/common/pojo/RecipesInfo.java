/*
 * Groups the recipe entries for one date: a display time string and a list of RecipesResponse
 * items. The getters and setters pass them through unchanged, with no copying or checks.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;
import java.util.List;

public class RecipesInfo implements Serializable {
    private static final long serialVersionUID = 112323L;
    private String dateTimeString;//时间
    private List<RecipesResponse> list;

    public String getDateTimeString() {
        return dateTimeString;
    }

    public void setDateTimeString(String dateTimeString) {
        this.dateTimeString = dateTimeString;
    }

    public List<RecipesResponse> getList() {
        return list;
    }

    public void setList(List<RecipesResponse> list) {
        this.list = list;
    }
}
