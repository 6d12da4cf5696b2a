/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize) UMSocialService. Sharing to the platforms is
 * not rebuilt: the service keeps the media to share, and postShare sends nothing: it reports onStart,
 * then onComplete with 40002 (send failed), with a toast unless the config's toast is closed.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {
	private static final int CODE_SEND_FAILED = 40002;

	private final String mDescriptor;
	private final SocializeConfig mConfig = new SocializeConfig();
	private UMediaObject mShareMedia;

	UMSocialService(String descriptor) {
		mDescriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareMedia(UMediaObject media) {
		mShareMedia = media;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		Log.i("UMSocialService", mDescriptor + ": no " + platform + " share service, not sent: " + mShareMedia);
		if (listener != null) {
			listener.onStart();
		}
		if (mConfig.isShowToast()) {
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		}
		if (listener != null) {
			listener.onComplete(platform, CODE_SEND_FAILED, new SocializeEntity());
		}
	}
}
