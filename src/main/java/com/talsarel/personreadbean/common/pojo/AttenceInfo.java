/*
 * Plain bean for one card-swipe attendance record. It holds the card holder's name and number, the
 * swipe date and time as separate strings, a face status and a type, with no validation or
 * conversion.
 */
package com.talsarel.personreadbean.common.pojo;

public class AttenceInfo {


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String card_name;

    // 刷卡者id
    private String card_no;

    // 刷卡日期
    private String check_date;

    //刷卡表情状态
    private String check_face;

    private String type;

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getCheck_date() {
        return check_date;
    }

    public void setCheck_date(String check_date) {
        this.check_date = check_date;
    }

    public String getCheck_face() {
        return check_face;
    }

    public void setCheck_face(String check_face) {
        this.check_face = check_face;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    /**
     * check_time is declared at the bottom of the class but is an ordinary field like the others.
     * Date and time stay in separate strings, so combining them is up to the caller.
     */
    public String getCheck_time() {
        return check_time;
    }

    public void setCheck_time(String check_time) {
        this.check_time = check_time;
    }

    // 刷卡时间
    private String check_time;
}
