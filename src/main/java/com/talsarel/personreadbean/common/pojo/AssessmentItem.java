/*
 * ORMLite-persisted, serializable assessment row keyed by a generated integer. It holds a card's
 * template id and title, separate comment type and content for the school side and the home side,
 * and the school, class, term, week and student it belongs to. Every field is a String with no
 * validation. recordPat and evaluateContext are explicitly initialised to null, which is also the
 * Java default.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class AssessmentItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The database assigns this key when the row is inserted through ORMLite. It has no accessor
     * and stays 0 until then.
     */
    @DatabaseField(generatedId = true)
    int _id;

    @DatabaseField
    private String card_template_id;


    @DatabaseField
    private String card_title;


    /**
     * The school-side and home-side comment fields come in type/content pairs, and each field is
     * set on its own. Code reading one side must not assume the other side, or the other half of a
     * pair, is filled.
     */
    @DatabaseField
    private String card_school_comment_type;
    @DatabaseField
    private String card_school_content;

    @DatabaseField
    private String card_home_comment_type;

    @DatabaseField
    private String card_home_content;

    @DatabaseField
    private String school;

    @DatabaseField
    private String class_id;


    /**
     * term_id and week_index are strings, so ordering them as text compares character by
     * character; for example, "10" sorts before "9".
     */
    @DatabaseField
    private String term_id;

    @DatabaseField
    private String week_index;


    @DatabaseField
    private String student_id;

    @DatabaseField
    private String home;

    /**
     * recordPat and evaluateContext start null and are nullable columns, so an item can be saved
     * before either is supplied.
     */
    @DatabaseField
    private String recordPat = null;

    @DatabaseField
    private String evaluateContext = null;

    public String getCard_template_id() {
        return card_template_id;
    }

    public void setCard_template_id(String card_template_id) {
        this.card_template_id = card_template_id;
    }

    public String getCard_title() {
        return card_title;
    }

    public void setCard_title(String card_title) {
        this.card_title = card_title;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getTerm_id() {
        return term_id;
    }

    public void setTerm_id(String term_id) {
        this.term_id = term_id;
    }

    public String getRecordPat() {
        return recordPat;
    }

    public void setRecordPat(String recordPat) {
        this.recordPat = recordPat;
    }

    public String getEvaluateContext() {
        return evaluateContext;
    }

    public void setEvaluateContext(String evaluateContext) {
        this.evaluateContext = evaluateContext;
    }

    public String getWeek_index() {
        return week_index;
    }

    public void setWeek_index(String week_index) {
        this.week_index = week_index;
    }

    public String getCard_school_comment_type() {
        return card_school_comment_type;
    }

    public void setCard_school_comment_type(String card_school_comment_type) {
        this.card_school_comment_type = card_school_comment_type;
    }

    public String getCard_school_content() {
        return card_school_content;
    }

    public void setCard_school_content(String card_school_content) {
        this.card_school_content = card_school_content;
    }

    public String getCard_home_comment_type() {
        return card_home_comment_type;
    }

    public void setCard_home_comment_type(String card_home_comment_type) {
        this.card_home_comment_type = card_home_comment_type;
    }

    public String getCard_home_content() {
        return card_home_content;
    }

    public void setCard_home_content(String card_home_content) {
        this.card_home_content = card_home_content;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }
}
