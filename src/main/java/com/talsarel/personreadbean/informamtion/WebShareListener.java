package com.talsarel.personreadbean.informamtion;

/**
 * 网页分享面板（CustomWebShareBoard）各按钮的回调
 */
public interface WebShareListener {
	/** 微信好友 */
	void weixin();

	/** 微信朋友圈 */
	void circle();

	/** QQ */
	void qqShare();

	/** 新浪微博 */
	void sina();

	/** 在浏览器打开 */
	void web();

	/** 刷新 */
	void refresh();

	/** 复制链接 */
	void copyUrl();

	/** 班级动态 */
	void classDynamic();
}
