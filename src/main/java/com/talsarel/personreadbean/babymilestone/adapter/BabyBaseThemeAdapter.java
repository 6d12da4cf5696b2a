/*
 * Backs a sticky-header list of milestone entries, where each entry is its own section with a
 * dated header row above it. getView builds each row from an item of the shared list. The row
 * holds a nested photo grid fed by a fresh ImageOrVideoAdapter, plus a digest line, a like/comment
 * count label, and like and comment icons that are shown unless the type is "1". Tapping like or
 * comment sends a signed POST through HttpUtils. A successful reply changes the counts on the list
 * item and redraws only a row whose holder still shows that position. The constructor and setData
 * rebuild the section indices and headers, and setData does not call notifyDataSetChanged itself.
 */
package com.talsarel.personreadbean.babymilestone.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.CommentDialog;
import com.talsarel.personreadbean.babymilestone.bean.SingleMilestoneInfo;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyGridView;
import com.talsarel.personreadbean.common.view.SmallBang;
import com.talsarel.personreadbean.common.view.stickyListHeadersView.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

public class BabyBaseThemeAdapter extends BaseAdapter implements
        StickyListHeadersAdapter, SectionIndexer {

	/**
	 * Shared with each nested grid adapter and changed in place by the like and comment callbacks,
	 * so the counts survive a rebind.
	 */
	private List<SingleMilestoneInfo> list;
	private Context mContext;
	/**
	 * Thumbnail edge in pixels, one third of the screen width minus 8. For example, a 1080-pixel
	 * screen gives 360 - 8 = 352, used as both width and height.
	 */
	private int mThumWidth;
	/**
	 * Type "1" hides the like and comment icons, and its headers show the current user's grade and
	 * class. Other types pick the header text in getHeaderView.
	 */
	private String mileage_Type;
	/**
	 * One entry per list item, each equal to its own index, or null when the list is empty.
	 */
	private int[] mSectionIndices;
	private String[] mSectionLetters;
	/**
	 * Created on the first comment tap and reused afterwards. Each tap replaces its finish
	 * listener, so a submit targets the row tapped last.
	 */
	private CommentDialog commentDialog;
	/**
	 * "0" turns headers into colour-coded date bars with the grade hidden. Any other value, null
	 * included, shows grade text chosen by the type.
	 */
	private String oldPhotoFlag = "1";

	private BitchOnClickListener bitchOnClickListener;
	private String mileFlag;

	/**
	 * Passed to every nested grid adapter on each bind.
	 */
	private String showAddThemeFlag = "";

	 /**
	  * Attached on the first like tap. The cast requires mContext to be an Activity.
	  */
	 private SmallBang mSmallBang;

	public BabyBaseThemeAdapter(Context mContext,
			List<SingleMilestoneInfo> list, String mileage_Type) {
		super();
		this.mContext = mContext;
		this.list = list;
		mThumWidth = (UIUtil.getScreenWidth(mContext) / 3) - 8;
		this.mileage_Type = mileage_Type;

		// Order matters, because getSectionHeaders reads mSectionIndices and would see the old
		// array if it ran first.
		mSectionIndices = getSectionIndices(mileage_Type);
		mSectionLetters = getSectionHeaders();

	}

	public String getMileage_Type() {
		return mileage_Type;
	}

	/**
	 * Only stores the value, which takes effect on the next getView or getHeaderView. A null
	 * argument throws, because equals is called on it.
	 */
	public void setMileage_Type(String mileage_Type) {
		this.mileage_Type = mileage_Type;
		if (mileage_Type.equals("1")) {
		} else if (mileage_Type.equals("2")) {
		} else if (mileage_Type.equals("3")) {
		}
	}

	public BitchOnClickListener getBitchOnClickListener() {
		return bitchOnClickListener;
	}

	public void setBitchOnClickListener(
			BitchOnClickListener bitchOnClickListener) {
		this.bitchOnClickListener = bitchOnClickListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are stable only while the list is unchanged.
		return position;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final SingleMilestoneInfo singleMilestoneInfo = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_theme_stick_list, null);
			holder.m_tv_dec = (TextView) convertView
					.findViewById(R.id.tv_dec);

			holder.m_babyGridview = (MyGridView) convertView
					.findViewById(R.id.babyGridview);

			holder.mTvDiggtCommentNum = (TextView) convertView
					.findViewById(R.id.tvDiggtCommentNum);
			holder.mainLinearLayout = (RelativeLayout) convertView
					.findViewById(R.id.main);
			holder.icon_pl = (ImageView) convertView
					.findViewById(R.id.milage_list_pl);

			holder.icon_zan = (ImageView) convertView
					.findViewById(R.id.milage_list_zan);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Records which item this possibly recycled holder now shows. The asynchronous like and
		// comment callbacks compare it with their own position before touching the views.
		holder.boundPosition = position;
		final ViewHolder holder2 = holder;
		 // Reattached on every bind so the click captures the current position and holder, not
		 // those of an earlier item in a recycled view.
		 holder.icon_zan.setOnClickListener(new View.OnClickListener() {
			
			 @Override
			 public void onClick(View v) {
				 if (mSmallBang == null){
                     mSmallBang = SmallBang.attach2Window((Activity)mContext);
				 }
				
				 // Plays the like animation before sending the request, whatever the request's
				 // outcome.
				 PreferencesHelper.like(v, mSmallBang);
				 
				 requestZan(position, holder2);
	
			 }
			 });

		if (list.get(position).getPhotos() != null) {

			// A new nested adapter is created on every bind with this item's photos, counts, index
			// and info.
			ImageOrVideoAdapter imageOrVideoAdapter = new ImageOrVideoAdapter(
					mContext, list.get(position).getPhotos());
			imageOrVideoAdapter.setDigg(list.get(position).getDigg());
			imageOrVideoAdapter.setReplies(list.get(position).getReplies());

			imageOrVideoAdapter.setIndexMilestone(position);
			
			imageOrVideoAdapter.setMilestoneInfo(list.get(position));

			imageOrVideoAdapter.setIsLimit(true);
			
			imageOrVideoAdapter.setMileFlag("1");
			imageOrVideoAdapter.setShowAddThemeFlag(showAddThemeFlag);
			
			holder.m_babyGridview.setAdapter(imageOrVideoAdapter);
			// The size is set after setAdapter, with width and height equal, so thumbnails are
			// square.
			imageOrVideoAdapter.setmThumWidth(mThumWidth);
			
			imageOrVideoAdapter.setmThumHeight(mThumWidth);

		}

		// Types other than "1" show both icons and wire the comment dialog.
		if (!mileage_Type.equals("1")) {
			holder.icon_zan.setVisibility(View.VISIBLE);
			holder.icon_pl.setVisibility(View.VISIBLE);
			holder.icon_pl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (commentDialog == null) {
						commentDialog = new CommentDialog(mContext,
								R.style.loading_dialog);
					}
					commentDialog
							.setOnfinishClickLisenter(new CommentDialog.OnfinishClickLisenter() {

								@Override
								public void OnfinishClickLisenter(
										String replyBatchReply,
										EditText editComment) {
									requestPhotoBatchReply(holder2,
											replyBatchReply,
											singleMilestoneInfo.getAlbum_id(),
											singleMilestoneInfo.getBatch_id(),
											editComment, position);
								}

							});

					commentDialog.show();

				}
			});

			// Only have_digg "1" shows the pressed icon. Null, empty or any other value shows the
			// normal one.
			if (!TextUtils.isEmpty(singleMilestoneInfo.getHave_digg())) {
				if (singleMilestoneInfo.getHave_digg().equals("1")) {
					holder.icon_zan
							.setImageResource(R.drawable.mileage_list_zan_presseds);
				} else {
					holder.icon_zan
							.setImageResource(R.drawable.mileage_list_zan_normal);
				}
			} else {
				holder.icon_zan
						.setImageResource(R.drawable.mileage_list_zan_normal);
			}

		} else {
			// Resetting the icon here stops a recycled view from keeping the pressed icon of a
			// "1"-type item.
			holder.icon_zan.setImageResource(R.drawable.mileage_list_zan_normal);
			holder.icon_zan.setVisibility(View.GONE);
			holder.icon_pl.setVisibility(View.GONE);
		}

		String diggtCout = singleMilestoneInfo.getDigg();

		String commentCount = singleMilestoneInfo.getReplies();

		// Missing counts are displayed as "0". The item itself is left unchanged.
		if (TextUtils.isEmpty(diggtCout)) {
			diggtCout = "0";
		}
		if (TextUtils.isEmpty(commentCount)) {
			commentCount = "0";
		}

		if (!TextUtils.isEmpty(list.get(position).getDigst())) {
			holder.m_tv_dec.setVisibility(View.VISIBLE);
			holder.m_tv_dec.setText(list.get(position).getDigst());
		} else {
			holder.m_tv_dec.setVisibility(View.GONE);
		}
		holder.mTvDiggtCommentNum
				.setText("点赞数: " + diggtCout + "  评论数: " + commentCount);

		// A tap on the row body forwards the position to the external listener, if one is set.
		holder.mainLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bitchOnClickListener != null) {
					bitchOnClickListener.bitchOnClick(position);
				}
			}
		});

		// Touches on the grid's empty area act like a row tap. ACTION_UP forwards the position and
		// returns true to consume the event. Every other action returns false. The int parameter
		// is used as the action code.
		holder.m_babyGridview
				.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {

					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						boolean handledHere = false;

						int action = motionEvent;

						switch (action) {
						case MotionEvent.ACTION_UP:
							if (bitchOnClickListener != null) {
								bitchOnClickListener.bitchOnClick(position);
							}
							handledHere = true;
							break;
						}
						return handledHere;
					}
				});
		return convertView;
	}

	class ViewHolder {

		private ImageView icon_zan, icon_pl;
		private TextView m_tv_dec, mTvDiggtCommentNum;
		private MyGridView m_babyGridview;

		private RelativeLayout mainLinearLayout;
		private int boundPosition;
	}

	@Override
	public View getHeaderView(final int position, View convertView,
			ViewGroup parent) {
		HeadViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_head_info, null);
			holder = new HeadViewHolder();
			holder.grade = (TextView) convertView.findViewById(R.id.tv_grade);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (HeadViewHolder) convertView.getTag();
		}

		// Formats the item's create_time with a year-month-day pattern.
		String date = PreferencesHelper.toSimpleDateFormatString(list.get(
				position).getCreate_time(), "yyyy年MM月dd");

		holder.time.setText(date);

		if (!"0".equals(oldPhotoFlag)) {
			holder.grade.setVisibility(View.VISIBLE);

			// Type "4" shows the name plus a suffix whenever the name is non-null, so an empty
			// name still shows the suffix alone.
			if (this.mileage_Type.equals("4")) {

				if (list.get(position).getName() != null) {
					holder.grade.setVisibility(View.VISIBLE);
					holder.grade.setText(list.get(position).getName() + "小朋友");
				} else {
					holder.grade.setVisibility(View.GONE);
				}
			} else if (this.mileage_Type.equals("3")) {

				// Type "3" runs the name through PreferencesHelper.replaceFirst with "*" and
				// appends the suffix, and hides the text when the name is empty.
				String tempName = list.get(position).getName();

				if (!TextUtils.isEmpty(list.get(position).getName())) {
					holder.grade.setVisibility(View.VISIBLE);
					holder.grade.setText(PreferencesHelper.replaceFirst(list
							.get(position).getName(), "*")
							+ "小朋友");
				} else {
					holder.grade.setVisibility(View.GONE);
				}

			} else if (this.mileage_Type.equals("2")) {
				holder.grade.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(list.get(position).getName())) {
					holder.grade.setText(list.get(position).getName());
				} else {
					holder.grade.setVisibility(View.GONE);
				}

				// In this branch oldPhotoFlag is never "0", so the outcome depends only on the
				// name: empty hides the text, non-empty shows it.
				if ("0".equals(oldPhotoFlag)
						|| TextUtils.isEmpty(list.get(position).getName())) {
					holder.grade.setVisibility(View.GONE);
				} else {
					holder.grade.setVisibility(View.VISIBLE);
				}
			} else if (this.mileage_Type.equals("1")) {

				// Type "1" reads the logged-in user rather than the item, and needs both
				// grade_name and classname to be non-empty.
				String grade_name = UserUtil.getmUser().getGrade_name();
				String classname = UserUtil.getmUser().getClassname();
				if (!TextUtils.isEmpty(grade_name)
						&& !TextUtils.isEmpty(classname)) {
					holder.grade.setVisibility(View.VISIBLE);
					holder.grade.setText(grade_name + classname);
				} else {
					holder.grade.setVisibility(View.GONE);
				}
			}
		} else {
			holder.grade.setVisibility(View.GONE);

			// Colours the date bar by the item's own mileage_type: "1" parent, "2" teacher, "3"
			// recommend, anything else parent. The item's type must be non-null.
			String mileage_type = list.get(position).getMileage_type();

			if (mileage_type.equals("1")) {

				holder.time.setBackgroundColor(mContext.getResources().getColor(
						R.color.miletone_list_bg_parent_color));
			} else if (mileage_type.equals("2")) {

				holder.time.setBackgroundColor(mContext.getResources().getColor(
						R.color.miletone_list_bg_teacher_color));
			} else if (mileage_type.equals("3")) {
				holder.time.setBackgroundColor(mContext.getResources().getColor(
						R.color.miletone_list_bg_recommend_color));
			} else {
				holder.time.setBackgroundColor(mContext.getResources().getColor(
						R.color.miletone_list_bg_parent_color));
			}

		}

		return convertView;
	}

	class HeadViewHolder {
		private TextView grade, time;
	}

	@Override
	public long getHeaderId(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped. For example, with 5 items section 7 maps to index 4
		// and section -2 maps to 0.
		if (mSectionIndices == null || mSectionIndices.length <= 0) {
			return 0;
		}

		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		if (mSectionIndices == null) {
			return 0;
		}

		// Returns the first index whose start lies past the position, minus one. Because indices
		// equal positions, position 2 of 5 stops at i=3 and returns 2. Positions at or past the
		// end return the last section, and -1 returns -1.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}

		return mSectionIndices.length - 1;
	}

	private String[] getSectionHeaders() {
		String[] result;
		if (mSectionIndices == null || mSectionIndices.length <= 0) {
			result = null;
		} else {
			// One header string per section, taken from the create_time of the item that starts
			// it.
			result = new String[mSectionIndices.length];
			for (int i = 0; i < result.length; i++) {
				result[i] = PreferencesHelper
						.toSimpleDateFormatString(list.get(mSectionIndices[i])
								.getCreate_time(), "yyyy年MM月dd");
			}
		}
		return result;
	}

	// Every item is its own section
	private int[] getSectionIndices(String type) {
		ArrayList<Integer> sectionindexSList = new ArrayList<Integer>();
		int[] sectionIndices;

		// A null or empty list yields null, which makes getSections return null and both position
		// lookups return 0.
		if (list == null || list.size() <= 0) {
			sectionIndices = null;
		} else {

			for (int i = 0; i < list.size(); i++) {
				sectionindexSList.add(Integer.valueOf(i));
			}

			sectionIndices = new int[sectionindexSList.size()];

			for (int i = 0; i < sectionindexSList.size(); i++) {
				sectionIndices[i] = sectionindexSList.get(i);
			}
		}

		return sectionIndices;

	}

	public String getOldPhotoFlag() {
		return oldPhotoFlag;
	}

	public void setOldPhotoFlag(String oldPhotoFlag) {
		this.oldPhotoFlag = oldPhotoFlag;
	}

	/**
	 * Replaces the shared list and rebuilds indices and headers in that order.
	 */
	public void setData(List<SingleMilestoneInfo> list) {
		this.list = list;
		mSectionIndices = getSectionIndices(mileage_Type);
		mSectionLetters = getSectionHeaders();
	}

	public interface BitchOnClickListener {
		public void bitchOnClick(int position);
	}

	/**
	 * 我的点赞
	 * 
	 * @param position
	 */
	private void requestZan(final int position, final ViewHolder viewHolder) {
		SingleMilestoneInfo singleMilestoneInfo = list.get(position);
		if (!TextUtils.isEmpty(singleMilestoneInfo.getHave_digg())
				&& singleMilestoneInfo.getHave_digg().equals("1")) {
			Toast.makeText(mContext, "已点赞", Toast.LENGTH_LONG).show();
		} else {

			ProgressDialogUtil.startProgressBar(mContext, "点赞中...");
			JSONObject req = Md5Util.organizeHead("photoBatchDigg");
			req.put("album_id", singleMilestoneInfo.getAlbum_id());
			req.put("batch_id", singleMilestoneInfo.getBatch_id());
			try {
				String regmsg = Md5Util.doSign30(req);
				HttpUtils.loadJsonStringPost(mContext,
						"http://interface.service.example/mycen/interface3.0/photo",
						regmsg, "photoBatchDigg",
						new HttpUtils.OnHttpListener() {

							@Override
							public void onHttpFail(VolleyError error) {
								Toast.makeText(mContext, "点赞失败", Toast.LENGTH_LONG).show();
							}

							@Override
							public <T> void onResponseJson(T response) {
								if (response != null) {
									JSONObject jsonObject = JSONObject
											.fromObject(response.toString());
									String ret_code = jsonObject
											.getString("ret_code");
									// Only ret_code "0000" counts as success.
									if ("0000".equals(ret_code)) {

										if (viewHolder.boundPosition == position) {
											viewHolder.icon_zan
													.setImageResource(R.drawable.mileage_list_zan_presseds);
										}
										String diggtCout = list.get(position)
												.getDigg();

										String commentCount = list
												.get(position)
												.getReplies();

										// Increments the count held as a string: empty becomes "1"
										// and "4" becomes "5". A non-numeric value makes parseInt
										// throw inside the callback.
										if (TextUtils.isEmpty(diggtCout)) {
											diggtCout = "1";
										} else {
											diggtCout = ""
													+ (Integer
															.parseInt(diggtCout) + 1);
										}
										list.get(position).setDigg(diggtCout);

										 // Marking the item liked makes later taps stop before
										 // sending, and makes a rebind show the pressed icon.
										 list.get(position).setHave_digg("1");

										if (TextUtils.isEmpty(commentCount)) {
											commentCount = "0";
										}
										if (viewHolder.boundPosition == position) {
											viewHolder.mTvDiggtCommentNum.setText("点赞数: "
													+ diggtCout + "  评论数: "
													+ commentCount);
										}

									} else {
										String ret_msg = jsonObject
												.getString("ret_msg");

										// Any non-empty server message leads to the same toast
										// text, whatever the message says.
										if (!TextUtils.isEmpty(ret_msg)) {
											Toast.makeText(mContext, "已点赞", Toast.LENGTH_LONG)
													.show();
										}
									}
								}
								// Runs after a non-null or null response alike. onHttpFail does
								// not reach this line.
								ProgressDialogUtil.stopProgressBar();
							}

						});
			} catch (Exception e) {
				// An exception from signing or posting is printed and not rethrown.
				e.printStackTrace();
			}

		}
	}

	/**
	 * 批次评论
	 * 
	 * @param holder
	 * @param albumId
	 * @param batch_id
	 * @param position
	 */
	private void requestPhotoBatchReply(final ViewHolder holder,
			String replyBatchReply, String albumId, String batch_id,
			final EditText editText, final int position) {

		// Sends the typed message with the album and batch ids, signed the same way as a like
		// request.
		ProgressDialogUtil.startProgressBar(mContext, "评论中...");
		JSONObject req = Md5Util.organizeHead("photoBatchReply");
		req.put("album_id", albumId);
		req.put("batch_id", batch_id);
		req.put("message", replyBatchReply);

		try {
			String regmsg = Md5Util.doSign30(req);
			HttpUtils.loadJsonStringPost(mContext,
					"http://interface.service.example/mycen/interface3.0/photo",
					regmsg, "photoBatchReply", new HttpUtils.OnHttpListener() {

				@Override
				public void onHttpFail(VolleyError error) {
					Toast.makeText(mContext, "评论失败", Toast.LENGTH_LONG).show();
				}

				@Override
				public <T> void onResponseJson(T response) {
					if (response != null) {
						JSONObject jsonObject = JSONObject.fromObject((response.toString()));
						String ret_code = jsonObject.getString("ret_code");
						if ("0000".equals(ret_code)) {
						
							String diggtCout = list.get(position).getDigg();

							String commentCount = list.get(position)
									.getReplies();

							// Same string increment as for likes: empty becomes "1", and "2"
							// becomes "3".
							if (TextUtils.isEmpty(commentCount)) {
								commentCount = "1";
							} else {
								commentCount = ""
										+ (Integer
												.parseInt(commentCount) + 1);
							}
							list.get(position).setReplies(commentCount);

							if (TextUtils.isEmpty(diggtCout)) {
								diggtCout = "0";
							}

							if (holder.boundPosition == position) {
								holder.mTvDiggtCommentNum
								.setText("点赞数: " + diggtCout
										+ "  评论数: " + commentCount);
							}

							// Clears the field so the reused dialog opens empty for the next
							// comment.
							editText.setText("");

							Toast.makeText(mContext, "评论成功,可进详情查看详细评论", Toast.LENGTH_LONG).show();
							

						} else {
							// Unlike the like request, a failure here shows the server's own
							// message.
							String ret_msg = jsonObject.getString("ret_msg");
							if (!TextUtils.isEmpty(ret_msg)) {
								Toast.makeText(mContext, ret_msg, Toast.LENGTH_LONG).show();
							}
						}
					}
					ProgressDialogUtil.stopProgressBar();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getMileFlag() {
		return mileFlag;
	}

	public void setMileFlag(String mileFlag) {
		this.mileFlag = mileFlag;
	}

	public String getShowAddThemeFlag() {
		return showAddThemeFlag;
	}

	/**
	 * Takes effect on the next bind, when getView passes it to each new nested adapter.
	 */
	public void setShowAddThemeFlag(String showAddThemeFlag) {
		this.showAddThemeFlag = showAddThemeFlag;
	}

}
