/*
 * Groups a student, term and week with a list of CardSubContext entries, each giving a card
 * template id and a home value.
 */
package com.talsarel.personreadbean.common.pojo;

import java.util.List;

public class CardContext {

    /**
     * TAG is the class's simple name, "CardContext", computed once when the class loads.
     */
    public static final String TAG = CardContext.class.getSimpleName();
    private String week_index;
    private String student_id;

    private String term_id;

    private List<CardSubContext> list;

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getTerm_id() {
        return term_id;
    }

    public void setTerm_id(String term_id) {
        this.term_id = term_id;
    }

    public String getWeek_index() {
        return week_index;
    }

    public void setWeek_index(String week_index) {
        this.week_index = week_index;
    }

    public List<CardSubContext> getList() {
        return list;
    }

    /**
     * Stores the given list reference, so later changes to that list show through getList.
     */
    public void setList(List<CardSubContext> list) {
        this.list = list;
    }
}
