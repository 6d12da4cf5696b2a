/*
 * Pages through an album's photos in a ViewPager under a current/total title, starting at a
 * clamped index taken from the intent. PicPagerAdapter callbacks toggle the title bar, open videos
 * externally, toggle one MediaPlayer for voice clips, and open H5 or gallery pages, using pos to
 * pick the current PhotoInfo. Voice playback stops on each page change and in onPause.
 */
package com.talsarel.personreadbean.common.PictureBrowser;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.MyWebViewActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.AlbumInfo;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.index.homecontact.VoiceRecorder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全屏图片浏览：extra "10" 为 AlbumInfo（其中的图片/视频列表），"11" 为打开时显示的序号
 */
public class PictureBrowserActivity extends BaseActivity {
	@ViewInject(R.id.title_lay)
	private View m_titleLay;
	@ViewInject(R.id.title_tv)
	private TextView m_titleTv;
	@ViewInject(R.id.viewPager_picture)
	private ViewPager mViewPager;

	private List<PhotoInfo> mPicList = new ArrayList<PhotoInfo>();
	private int pos;
	private MediaPlayer mMediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_browser);
		ViewUtils.inject(this);

		AlbumInfo albumInfo = (AlbumInfo) getIntent().getSerializableExtra("10");
		if (albumInfo != null && albumInfo.getPhoto() != null) {
			// Without an album or photo list, mPicList stays the empty list created with the
			// field.
			mPicList = albumInfo.getPhoto();
		}
		pos = getIntent().getIntExtra("11", 0);
		// An index outside the list falls back to the first page; for example, 7 with 5 photos
		// opens 1/5.
		if (pos < 0 || pos >= mPicList.size()) {
			pos = 0;
		}

		PicPagerAdapter pagerAdapter = new PicPagerAdapter(this, mViewPager, mPicList);
		// 点击图片显示/隐藏标题栏
		pagerAdapter.setOnImageClickLinstener(new PicPagerAdapter.OnImageClickLinstener() {
			@Override
			public void onImageClick() {
				m_titleLay.setVisibility(m_titleLay.isShown() ? View.GONE : View.VISIBLE);
			}
		});
		// 成长档案页上的视频、语音、H5、图集
		pagerAdapter.setOnVideoClickLinstener(new PicPagerAdapter.OnVideoClickLinstener() {
			@Override
			public void onVideoClick(int position) {
				// position indexes the video list of the current page's photo after empty
				// addresses have been removed.
				String path = noEmpty(mPicList.get(pos).getSrc_video_list()).get(position);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(toStaticUrl(path)), "video/mp4");
				startActivity(intent);
			}

			@Override
			public void onVoiceClick(String path) {
				// A second tap while a clip is playing stops it instead of starting another.
				if (null != mMediaPlayer) {
					VoiceRecorder.stopPlay(mMediaPlayer);
					mMediaPlayer = null;
				} else {
					mMediaPlayer = new MediaPlayer();
					mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Resets and releases the finished player and clears the field, so the
							// next tap starts a new one.
							mMediaPlayer.reset();
							mMediaPlayer.release();
							mMediaPlayer = null;
						}
					});
					Toast.makeText(PictureBrowserActivity.this, "正在播放中...", Toast.LENGTH_SHORT).show();
					VoiceRecorder.play(toStaticUrl(path), mMediaPlayer);
				}
			}

			@Override
			public void onPhotoClick(int position) {
			}

			@Override
			public void onClickPhotoCollection(int position) {
				String path = noEmpty(mPicList.get(pos).getSrc_h5_list()).get(position);
				PreferencesHelper.playH5Addr(path, PictureBrowserActivity.this);
			}

			@Override
			public void onClickPhotoGarrey(int position) {
				String playUrl = mPicList.get(pos).getGrowCreateRecord().getPlay_url();
				// Keeps everything before the last .htm and appends _i plus the index; for
				// example, a/b.htm with position 2 becomes a/b_i2.htm.
				playUrl = playUrl.substring(0, playUrl.lastIndexOf(".htm")) + "_i" + position + ".htm";
				Intent intent = new Intent(PictureBrowserActivity.this, MyWebViewActivity.class);
				intent.putExtra("URL", playUrl);
				startActivity(intent);
			}
		});
		mViewPager.setAdapter(pagerAdapter);
		// Keeps one page on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setCurrentItem(pos);
		m_titleTv.setText((pos + 1) + "/" + mPicList.size());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// pos must follow the selected page, because the click callbacks read
				// mPicList.get(pos).
				pos = position;
				m_titleTv.setText((position + 1) + "/" + mPicList.size());
				stopVoice();
			}
		});
	}

	/** 去掉空的地址 */
	private List<String> noEmpty(List<String> list) {
		List<String> result = new ArrayList<String>();
		for (String s : list) {
			if (!TextUtils.isEmpty(s)) {
				result.add(s);
			}
		}
		return result;
	}

	/** 相对地址加上静态资源主机（本地文件不变） */
	private String toStaticUrl(String path) {
		// A path stays unchanged when it starts with http or names an existing local file. Any
		// other path is treated as relative to the static host.
		if (!path.startsWith("http") && !new File(path).exists()) {
			path = "http://static.photo-host.example/" + path;
		}
		return path;
	}

	private void stopVoice() {
		if (null != mMediaPlayer) {
			VoiceRecorder.stopPlay(mMediaPlayer);
			mMediaPlayer = null;
		}
	}

	//返回
	@OnClick(R.id.back_bt)
	public void back(View v) {
		finish();
	}

	@Override
	protected void onPause() {
		// Stopping before super.onPause keeps audio from playing on after the screen leaves the
		// foreground.
		stopVoice();
		super.onPause();
	}
}
