/*
 * Displays up to four image or video thumbnails of one entry in a grid and opens a full-screen
 * browser over all of the entry's media when a cell is tapped. The owner sets imgUriLs (paths for
 * the visible cells), totalImgUriLs (every original path, which getView indexes), tid,
 * videopicPath and currentCountFlag before attaching the adapter. Cell width is derived from the
 * first value returned by OtherUtil.getDisplay and from getCount. A path containing ".mp4" marks a
 * video, which gets a play overlay that launches an external player. When tid is positive, paths
 * are relative to a fixed remote host prefix; otherwise video cells use videopicPath and image
 * paths are used unchanged.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.PictureBrowser.PictureBrowserActivity;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.AlbumInfo;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.pojo.PicInfo;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class PersonDynamicGridAdapter extends BaseAdapter {
	private Context mContext;
	private String[] imgUriLs;
	private RelativeLayout.LayoutParams lp;
	/**
	 * Obtained once from OtherUtil.getDisplay in the constructor; only size[0] is used, as the
	 * base width for cell sizing.
	 */
	private int[] size;
	private int tid;
	/**
	 * "0" for the primary grid and "1" for the secondary grid; it only changes the width chosen
	 * when getCount is 3.
	 */
	private String currentCountFlag = "0";
	private String[] totalImgUriLs;
	private String videopicPath = "";

	public PersonDynamicGridAdapter(Context context) {
		super();
		this.mContext = context;
		this.size = OtherUtil.getDisplay(context);
	}

	@Override
	public int getCount() {
		// Returns 0 while imgUriLs is unset and caps at 4, so 5 paths give 4 cells and later paths
		// are never bound.
		int iCount;
		if (imgUriLs == null) {
			iCount = 0;
		} else {
			iCount = imgUriLs.length;

		}
		// 只截取前四张图片
		if (iCount > 3) {
			iCount = 4;
		}

		return iCount;
	}

	@Override
	public Object getItem(int i) {
		// Returns 0 instead of a path when no paths are set.
		return imgUriLs == null ? 0 : imgUriLs[i];
	}

	@Override
	public long getItemId(int i) {
		return imgUriLs == null ? 0 : i;
	}

	private class Hodler {
		private ImageView classDynamicImageView;
		private RoundImageView videoPlay;

	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		// Maps a cell to its entry in the full original list: in the secondary grid (more than
		// three originals and more than one cell path) cell 0 is original 1; for example, with 5
		// originals, cell 2 reads totalImgUriLs[3].
		final String path = totalImgUriLs[(totalImgUriLs.length > 3 && imgUriLs.length > 1) ? position + 1 : position];
		final String originalPath = imgUriLs[position];
		Hodler hodler;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_image_no_round, null);
			hodler = new Hodler();
			hodler.classDynamicImageView = (ImageView) view
					.findViewById(R.id.imageView);
			hodler.videoPlay = (RoundImageView) view
					.findViewById(R.id.video_play);

			view.setTag(hodler);
		} else {
			hodler = (Hodler) view.getTag();

		}
		int width = 0;
		// Widths for size[0] = 1080: one cell (1080-216-6)/2 = 429; two cells 864/3-6 = 282; three
		// in the primary grid also 282; three in the secondary grid or four cells 858/4-4 = 210.
		if (getCount() == 1) {
			width = (size[0] - (size[0] / 5) - 6) / 2;

		} else if (getCount() == 2) {
			width = (size[0] - (size[0] / 5)) / 3 - 6;
		}
		// 这个地方要特殊处理
		else if (getCount() == 3 && "0".equals(currentCountFlag)) {
			width = (size[0] - (size[0] / 5)) / 3 - 6;
		} else if (getCount() == 3 && "1".equals(currentCountFlag)) {
			width = (size[0] - (size[0] / 5) - 6) / 4 - 4;
		}

		else if (getCount() == 4) {
			width = (size[0] - (size[0] / 5) - 6) / 4 - 4;
		}

		hodler.classDynamicImageView.getLayoutParams().width = width;
		// Height is width + 1, making each cell nearly square.
		hodler.classDynamicImageView.getLayoutParams().height = width + 1;

		// The video test uses the full-list path, while the displayed image comes from the
		// thumbnail path for the same cell.
		if (path != null && path.lastIndexOf(".mp4") < 0) {
			hodler.classDynamicImageView.setVisibility(View.VISIBLE);
			String temp = originalPath;
			String url = "http://static.nursery.example/" + temp;
			hodler.classDynamicImageView.setTag(url);
			ImageLoaderUtils.displayRoundImage(url,
					hodler.classDynamicImageView,
					new AnimateFirstDisplayListener());
			hodler.videoPlay.setVisibility(View.GONE);
		} else if (path != null && (path.lastIndexOf(".mp4") > -1)) {
			hodler.classDynamicImageView.setVisibility(View.VISIBLE);
			hodler.videoPlay.setVisibility(View.VISIBLE);
			String url = "";
			// A positive tid means a stored entry, whose thumbnail is under the remote prefix;
			// otherwise the preview comes from videopicPath, and the URL stays empty if that is
			// null.
			if (tid > 0) {
				String temp = originalPath;
				url = "http://static.nursery.example/" + temp;
			} else {
				if (videopicPath != null) {
					url = videopicPath;
				}
			}
			hodler.classDynamicImageView.setTag(url);
			ImageLoaderUtils.displayRoundImage(url,
					hodler.classDynamicImageView,
					new AnimateFirstDisplayListener());

			hodler.videoPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// path is the final full-list path captured for this cell, so the player
					// receives the video file rather than its thumbnail.
					String url = path;

					url = "http://static.nursery.example/" + url;

					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setDataAndType(uri, "video/mp4");
					mContext.startActivity(it);

				}

			});

		} else {
			hodler.classDynamicImageView.setVisibility(View.GONE);
			hodler.videoPlay.setVisibility(View.GONE);
		}

		hodler.classDynamicImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clears the shared chosen-image cache before the browser opens.
				Cache.sChosenLocalImageInfoList.clear();// 删除保存在内存中的图片缓存
				if(totalImgUriLs != null && totalImgUriLs.length > 0){
					List<PicInfo> classDynamicDetailPictrues = new ArrayList<PicInfo>();
					for (int i = 0; i < totalImgUriLs.length; i++) {
						PicInfo picInfo = new PicInfo();
						// Builds one PicInfo per original path; type "1" marks video and type "0"
						// marks image.
						if (tid > 0) {
							if (totalImgUriLs[i].indexOf(".mp4") > -1) {
								// A stored video is shown in the browser as the .jpg beside it:
								// "v/a.mp4" becomes the prefix plus "v/a.jpg".
								String fileName = totalImgUriLs[i]
										.substring(
												0,
												totalImgUriLs[i]
														.lastIndexOf(".mp4"))
										+ ".jpg";
								picInfo.setPath("http://static.nursery.example/"
										+ fileName);
								picInfo.setType("1");
								classDynamicDetailPictrues.add(picInfo);
							} else {
								picInfo.setPath("http://static.nursery.example/"
										+ totalImgUriLs[i]);
								picInfo.setType("0");
								classDynamicDetailPictrues.add(picInfo);
							}

						} else {
							if (totalImgUriLs[i].indexOf(".mp4") > -1) {
								picInfo.setPath(videopicPath);
								picInfo.setType("1");
								classDynamicDetailPictrues.add(picInfo);
							} else {
								picInfo.setPath(totalImgUriLs[i]);
								picInfo.setType("0");
								classDynamicDetailPictrues.add(picInfo);
							}

						}

					}

					// Copies every PicInfo field the browser reads into a PhotoInfo and wraps the
					// list in an AlbumInfo, which is passed under extra "10".
					AlbumInfo albumInfo = new AlbumInfo();
					List<PhotoInfo> photo = new ArrayList<PhotoInfo>();

					for (int i = 0; i < classDynamicDetailPictrues.size(); i++) {
						PhotoInfo photoInfo = new PhotoInfo();
						photoInfo.setPhoto_path(classDynamicDetailPictrues
								.get(i).getPath());
						photoInfo.setType(classDynamicDetailPictrues.get(i)
								.getType());
						photoInfo.setDigg(classDynamicDetailPictrues.get(i)
								.getDigg());
						photoInfo.setReplies(classDynamicDetailPictrues.get(i)
								.getReplies());
						photoInfo.setAlbum_id(classDynamicDetailPictrues.get(i)
								.getAlbum_id());
						photo.add(photoInfo);
					}
					albumInfo.setPhoto(photo);

					Intent intent = new Intent(mContext,
							PictureBrowserActivity.class);
					intent.putExtra("10", albumInfo);
					// Start index for the browser, passed under extra "11", using the same
					// one-cell offset as the path lookup: with 5 originals, secondary cell 0 opens
					// at 1, and the single primary cell opens at 0.
					int pos = 0;
					if (totalImgUriLs != null && totalImgUriLs.length > 3
							&& imgUriLs.length == 1) {
						pos = position;
					} else if (totalImgUriLs != null && totalImgUriLs.length > 3
							&& imgUriLs.length > 1) {
						pos = position + 1;
					} else if (totalImgUriLs != null && totalImgUriLs.length <= 3) {
						pos = position;
					}
					intent.putExtra("11", pos);
					mContext.startActivity(intent);
				}
			}// end 单击

		});

		return view;
	}

	public String[] getImgUriLs() {
		return imgUriLs;
	}

	public void setImgUriLs(String[] imgUriLs) {
		this.imgUriLs = imgUriLs;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getCurrentCountFlag() {
		return currentCountFlag;
	}

	public void setCurrentCountFlag(String currentCountFlag) {
		this.currentCountFlag = currentCountFlag;
	}

	public String[] getTotalImgUriLs() {
		return totalImgUriLs;
	}

	public void setTotalImgUriLs(String[] totalImgUriLs) {
		this.totalImgUriLs = totalImgUriLs;
	}

	public String getVideopicPath() {
		return videopicPath;
	}

	public void setVideopicPath(String videopicPath) {
		this.videopicPath = videopicPath;
	}

}
