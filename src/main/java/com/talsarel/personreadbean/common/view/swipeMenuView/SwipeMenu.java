package com.talsarel.personreadbean.common.view.swipeMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：SwipeMenuCreator 往里加的菜单项。
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
