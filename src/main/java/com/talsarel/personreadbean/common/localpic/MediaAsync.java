/*
 * Base for AsyncTasks that handle local media, with one helper that finds a video's thumbnail. The
 * helper reuses the MediaStore mini thumbnail when the file is indexed and otherwise decodes a
 * frame from the file.
 */
package com.talsarel.personreadbean.common.localpic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;

/**
 * 本地媒体(相册中的图片/视频)的异步任务基类, 在 THREAD_POOL_EXECUTOR 上并行执行.
 * 通过 MediaStore 取得本地视频的缩略图.
 */
public abstract class MediaAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * 本地视频的缩略图: 先查 MediaStore 中该视频的缩略图, 没有时从视频文件生成
	 */
	protected static Bitmap getVideoThumbnail(Context context, String videoPath) {
		Bitmap bitmap = null;
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			// Matches on the DATA column, which holds the file path, so only an exactly equal path
			// is found.
			cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Video.Media._ID }, MediaStore.Video.Media.DATA + "=?",
					new String[] { videoPath }, null);
			if (cursor != null && cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, id,
						MediaStore.Video.Thumbnails.MINI_KIND, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed even when the query or the thumbnail call throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		if (bitmap == null) {
			// Covers files MediaStore has not indexed; the result can still be null.
			bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
		}
		return bitmap;
	}
}
