/*
 * Single-method callback that is handed a SwipeMenu through create.
 */
package com.talsarel.personreadbean.common.view.swipeMenuView;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
