/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize) SocializeListeners: the share listener.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {
	private SocializeListeners() {
	}

	public interface SnsPostListener {
		void onStart();

		/** eCode 200 为成功 */
		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
