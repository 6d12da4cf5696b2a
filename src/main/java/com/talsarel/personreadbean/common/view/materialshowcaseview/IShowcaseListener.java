package com.talsarel.personreadbean.common.view.materialshowcaseview;

/**
 * An interface used to listen for when a {@link MaterialShowcaseView} is displayed or dismissed
 */
public interface IShowcaseListener {
    /**
     * Fired when the {@link MaterialShowcaseView} fades into view
     */
    void onShowcaseDisplayed(MaterialShowcaseView showcaseView);

    /**
     * Fired when the {@link MaterialShowcaseView} is dismissed (fades out)
     */
    void onShowcaseDismissed(MaterialShowcaseView showcaseView);
}
