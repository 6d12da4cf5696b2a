package com.talsarel.personreadbean.common.localpic;

/**本地图片浏览，下拉更新
 * This is a Retained Object, to retain a BitmapCache OBject during configuration Change
 * 
 */
public class GalleryRetainCache {

	private static GalleryRetainCache sSingleton;

	/**
	 * Get an instance of GalleryRetainCache (Singleton)
	 * 
	 * @return the shared instance
	 */
	public static GalleryRetainCache getOrCreateRetainableCache() {

		if (sSingleton == null) {
			sSingleton = new GalleryRetainCache();
		}

		return sSingleton;
	}

	/** Keep the reference to Bitmap Cache **/
	public VideoCacheLoader mRetainedCache;
}
