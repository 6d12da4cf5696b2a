/*
 * Callback for a detached MaterialShowcaseView, with a flag telling whether it was dismissed.
 */
package com.talsarel.personreadbean.common.view.materialshowcaseview;

public interface IDetachedListener {
    void onShowcaseDetached(MaterialShowcaseView showcaseView, boolean wasDismissed);
}
