/*
 * Binds each DynamicClass entry to a row with author, last-post time, message, reply count, an
 * optional tag label, a content picture and a round avatar. The constructor reads the screen size
 * and takes one BitmapUtils. getView reuses rows through ViewHolder and rebinds every field.
 * Placeholders are defaults on that one BitmapUtils, so getView clears them before the content
 * picture and sets R.drawable.moren before the avatar. That order decides which placeholder each
 * image gets. Tapping the picture opens CatPicActivity with the thumbnail and full picture paths.
 */
package com.talsarel.personreadbean.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.personreadbean.CatPicActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.DynamicClass;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class DynamicListAdapter extends BaseAdapter{
	/**
	 * Display values from OtherUtil.getDisplay; only size[0] is read, to size the avatar.
	 */
	private int[] size;
	private Context c;
	private List<DynamicClass> data;
	private BitmapUtils bitmapUtils;

	public List<DynamicClass> getData() {
		return data;
	}
	public DynamicListAdapter(Context c, List<DynamicClass> data) {
		this.c = c;
		this.data = data;
		size = OtherUtil.getDisplay(c);
		// Held for the adapter's lifetime, so default settings changed on it in one getView call
		// carry over into the next; RGB_565 is set once here.
		bitmapUtils = BitmapHelp.getBitmapUtils(c);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only for a new row; a recycled row brings its
		// ViewHolder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(c).inflate(
					R.layout.item_dyncamic_list, null);
			holder.createTimeTV = (TextView) convertView.findViewById(R.id.time_tv);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.headView = (ImageView) convertView
					.findViewById(R.id.headView);
			holder.flagView = (TextView) convertView.
					findViewById(R.id.flagView);
			holder.contextTV = (TextView) convertView.
					findViewById(R.id.context_tv);
			holder.nameTV = (TextView) convertView.findViewById(R.id.mumNameTv);
			holder.sumTV = (TextView) convertView.findViewById(R.id.message_sum_tv);
			// The avatar is a square a tenth of size[0], so a size[0] of 1080 gives 108 by 108. It
			// is set only on creation because it does not vary by row.
			holder.headView.getLayoutParams().width = size[0] / 10;
			holder.headView.getLayoutParams().height = size[0] / 10;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bitmapUtils.configDefaultLoadingImage((Bitmap) null);
		bitmapUtils.configDefaultLoadFailedImage((Bitmap) null);
		final DynamicClass item = data.get(position);
		String tag = item.getTag();
		// A null or empty tag hides the label with GONE so it takes no space. Both branches set
		// visibility because a recycled row may still show the previous item's label.
		if (tag != null && !tag.equals("")) {
			holder.flagView.setVisibility(View.VISIBLE);
			holder.flagView.setText(tag);
		}else {
			holder.flagView.setVisibility(View.GONE);
		}
		holder.nameTV.setText(item.getAuthor());
		holder.createTimeTV.setText(item.getLastpost());
		holder.contextTV.setText(item.getMessage());
		holder.sumTV.setText(item.getReplies());
		String url = item.getPicture_thumb();
		holder.imageView.setTag(url);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(c).scaleDown(1));
		final ViewHolder holder1 = holder;
		// The callback shows the picture on success and hides the image view with GONE on failure,
		// so a row whose picture fails stays collapsed until a later load succeeds in that view.
		bitmapUtils.display(holder.imageView, url,new BitmapLoadCallBack<View>() {
			 @Override  
		        public void onLoadCompleted(View container, String url, Bitmap bitmap,  
		                BitmapDisplayConfig config, BitmapLoadFrom from) {  
		            container.setVisibility(View.VISIBLE);  
		            holder1.imageView.setImageBitmap(bitmap);  
		        }  
		  
		        @Override  
		        public void onLoadFailed(View container, String uri, Drawable drawable) {  
		            container.setVisibility(View.GONE);  
		        }  
        });
		bitmapUtils.configDefaultLoadingImage(R.drawable.moren);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.moren);
		bitmapUtils.displayRound(holder.headView, item.getFace());

		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent to = new Intent(c, CatPicActivity.class);
				// The list is read at click time by position, so the click sees whatever entry is
				// held there when tapped. c must be an Activity for the transition call below.
				to.putExtra("thumb", data.get(position).getPicture_thumb());
				to.putExtra("path", data.get(position).getPicture());
				c.startActivity(to);
				((Activity) c).overridePendingTransition( R.anim.scaled_in, 0);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		ImageView imageView;
		ImageView headView;
		TextView createTimeTV;
		TextView flagView;
		TextView contextTV;
		TextView nameTV;
		TextView sumTV;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise a position outside the list throws from
		// List.get.
		return data != null && data.size() > 0 ? data.get(position) : null;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

}
