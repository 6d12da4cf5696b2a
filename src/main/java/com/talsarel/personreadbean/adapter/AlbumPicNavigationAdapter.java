/*
 * Page navigation strip: each Album is bound to an image view sized from the screen width. It
 * loads through xUtils BitmapUtils, preferring the thumbnail URL and falling back to the full
 * image path when the thumbnail is empty.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.Album;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;
import com.talsarel.personreadbean.common.util.OtherUtil;

import java.util.ArrayList;

/**
 * 相册/成长册浏览时的页面导航：每页一张缩略图，点击跳到该页
 */
public class AlbumPicNavigationAdapter extends CommentAdapter<Album> {
	private int thumbWidth;

	public AlbumPicNavigationAdapter(Context context, ArrayList<Album> data) {
		super(context, data, R.layout.item_image_view);
		// A fifth of the display width (element 0 of getDisplay). For example, a 1080 px screen
		// gives 216.
		thumbWidth = OtherUtil.getDisplay(context)[0] / 5;
	}

	@Override
	public void convert(CommentViewHolder helper, Album item, int position) {
		ImageView imageView = helper.getView(R.id.view_image);
		imageView.getLayoutParams().width = thumbWidth;
		// Height is 8/5 of the width with integer division: 216 gives 1728/5 = 345.
		imageView.getLayoutParams().height = thumbWidth * 8 / 5;
		// TextUtils.isEmpty treats null and "" alike, so either one falls back to image_path.
		String url = TextUtils.isEmpty(item.getImage_thumb()) ? item.getImage_path() : item.getImage_thumb();
		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.color.transparent);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failed_small);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// The tag records which URL the recycled view now shows.
		imageView.setTag(url);
		bitmapUtils.display(imageView, url);
	}
}
