/*
 * Shows round avatar icons, one for each ClassDynamicDiggInfo in the list given through
 * setDzImgUriList, with zero cells until that list is set. Each icon is a square one twelfth of
 * the screen width taken from the Activity passed in. A face containing "http" is loaded as it is,
 * another non-null face gets the fixed media base URL in front of it, and a null face passes a
 * null URI to the loader.
 */
package com.talsarel.personreadbean.newAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.ClassDynamicDiggInfo;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;

import java.io.Serializable;
import java.util.List;

public class ClassDynamicDzDetailListMoreAdapter extends BaseAdapter {
	
	private List<ClassDynamicDiggInfo> dzImgUriList;
	private Context mContext;

	private int thumbnailWidth;
	private int thumbnailHeight;
	
	public ClassDynamicDzDetailListMoreAdapter(Context _Context) {
		super();
		this.mContext = _Context;
		
		// The context must be an Activity for this cast; a 720 px screen gives 720 / 12 = 60 px
		// per side.
		thumbnailWidth = (UIUtil.getScreenWidth((Activity) _Context)) / 12;					//图片所占空间的宽度
		thumbnailHeight = thumbnailWidth;				//图片所占空间的高度
	}
	

	@Override
	public int getCount() {
		// Zero when no list has been set, so getView only runs against a real list.
		return dzImgUriList == null ? 0 : dzImgUriList.size();
	}

	@Override
	public Object getItem(int position) {
		return dzImgUriList == null ? 0 : (Serializable) dzImgUriList.get(position);
	}

	@Override
	public long getItemId(int position) { 
		return dzImgUriList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodler hodler;
		if(convertView == null) {
			// The tag set below lets recycled views reuse the avatar lookup instead of inflating
			// again.
			convertView = LayoutInflater.from(mContext).inflate( R.layout.item_album_dz_image, null );
			hodler = new Hodler();
			hodler.dzDynamicImageView = (RoundImageView) convertView.findViewById(R.id.dz_icon);
			convertView.setTag(hodler);
		}else {
			hodler = (Hodler) convertView.getTag();
		}
		
		// Both sides take the width, so every icon is square.
		hodler.dzDynamicImageView.getLayoutParams().width = thumbnailWidth;					//最终图片宽度
		hodler.dzDynamicImageView.getLayoutParams().height = thumbnailWidth;				//最终图片高度
		
		// The "http" test looks anywhere in the face string, so an absolute address is used as it
		// is.
		if(dzImgUriList.get(position).getFace() != null && dzImgUriList.get(position).getFace().indexOf("http") > -1) {
			String uri = dzImgUriList.get(position).getFace();
			hodler.dzDynamicImageView.setTag(uri);
			ImageLoaderUtils.displayRoundImage(uri, hodler.dzDynamicImageView, new AnimateFirstDisplayListener());
		} else {
			// A relative face becomes the base URL plus that path; null stays null.
			String uri = dzImgUriList.get(position).getFace() == null ? null : "http://static.media-cdn.example/" + dzImgUriList.get(position).getFace();
			hodler.dzDynamicImageView.setTag(uri);
			ImageLoaderUtils.displayRoundImage(uri, hodler.dzDynamicImageView, new AnimateFirstDisplayListener());
		}
		return convertView;
	}
	
	/**
	 * Holds the avatar view of one inflated cell.
	 */
	private class Hodler {
		private RoundImageView dzDynamicImageView;
	}

	public List<ClassDynamicDiggInfo> getDzImgUriList() {
		return dzImgUriList;
	}

	public void setDzImgUriList(List<ClassDynamicDiggInfo> dzImgUriList) {
		this.dzImgUriList = dzImgUriList;
	}

}
