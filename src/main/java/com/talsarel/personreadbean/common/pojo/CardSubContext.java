/*
 * Pairs a card template id with a home value; CardContext holds a list of these.
 */
package com.talsarel.personreadbean.common.pojo;

public class CardSubContext {

    /**
     * TAG evaluates to "CardSubContext".
     */
    public static final String TAG = CardSubContext.class.getSimpleName();
    private String card_template_id;

    private String home;

    public String getCard_template_id() {
        return card_template_id;
    }

    public void setCard_template_id(String card_template_id) {
        this.card_template_id = card_template_id;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }
}
