/*
 * Lazy-loading fragment base: whenever the pager marks the fragment visible, isVisible is updated
 * and lazyLoad runs, so subclasses fetch data only when shown.
 */
package com.talsarel.personreadbean;

import android.support.v4.app.Fragment;

/**
 * 懒加载的Fragment基类: 对用户可见时调用 lazyLoad, 子类在界面准备好且可见时才加载数据
 */
public abstract class BaseFragment extends Fragment {

	/** 当前是否对用户可见 */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = getUserVisibleHint();
		if (isVisible) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
