package com.talsarel.personreadbean.index;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.volley.VolleyError;
import com.talsarel.personreadbean.MainActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.ClassDynamicAttentionInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicDiggInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicReplyInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicShowInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.pojo.WeatherMsg;
import com.talsarel.personreadbean.common.ro.ClassDynamicInfoRo;
import com.talsarel.personreadbean.common.ro.PushInfoRo;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.newAdapter.ClassDynamicListAdapter;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import net.sf.json.JSONObject;

@SuppressLint("ValidFragment")
public class IndexFragment extends Fragment implements ClassDynamicListAdapter.DynamicPlOnItemClickListener {

	private MainActivity mActivity;
	private Context indexFragmentContext;
	private Handler mHandler;

	private ListView classCircleListView; // 班级空间的listView
	private ClassDynamicListAdapter classCircleListAdapter;
	private JSONObject jsonObject;
	// 顶部今日打卡的功能开始
	private JSONObject todayCheckJsonObject;
	private User mUser;
	private SQLiteDatabase sqlitedb;
	
	private String retMsg;
	private WeatherMsg weatheMsg;
	private String userId;

	// 动画需要的变量
	private static int[] sScreenSize = { 0, 0 };// 屏幕宽高
	private RelativeLayout rela_index_main;
    private List<ClassDynamicShowInfo> localDynamicMainList;	

	private float rate;// 位移比重
	private boolean showFlag;// 状态标志
	private TextView push_info_attention_tv;

	// 从缓存中取数据
	private List<ClassDynamicShowInfo> getCacheDynamicData(int currentRecordPostion) {
		Cursor cursor = null;
		List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
		try {
			String sql = "SELECT * FROM ClassDynamicShowInfo where  class_id = ? and uid<>'' and flag='0' and userid =? and type in ('0','1') and tid is null order by dateline desc limit ?,?";
			int iClassId = 0;
			String userid = "";
			if (mUser.getClassid() != null && !"".equals(mUser.getClassid())) {
				iClassId = Integer.parseInt(mUser.getClassid());
				userid = mUser.getUserid();
			}
			String[] selectionArgs = { iClassId + "", userid, currentRecordPostion + "", "20" };
			cursor = sqlitedb.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				ClassDynamicShowInfo dynamic = new ClassDynamicShowInfo();
				dynamic.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				dynamic.setFace(cursor.getString(cursor.getColumnIndex("face")));
				dynamic.setDigg_count(cursor.getInt(cursor.getColumnIndex("digg_count")));
				dynamic.setLastpost(cursor.getString(cursor.getColumnIndex("lastposter")));
				dynamic.setTag(cursor.getString(cursor.getColumnIndex("tag")));
				dynamic.setIs_teacher(cursor.getInt(cursor.getColumnIndex("is_teacher")));
				dynamic.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
				dynamic.setLastpost(cursor.getString(cursor.getColumnIndex("lastpost")));
				dynamic.setDateline(cursor.getString(cursor.getColumnIndex("dateline")));
				dynamic.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				dynamic.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
				dynamic.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
				dynamic.setViews(cursor.getInt(cursor.getColumnIndex("views")));
				dynamic.setAuthorid(cursor.getInt(cursor.getColumnIndex("authorid")));
				dynamic.setPicture_thumb(cursor.getString(cursor.getColumnIndex("picture_thumb")));
				dynamic.setReplies(cursor.getInt(cursor.getColumnIndex("replies")));
				dynamic.setName(cursor.getString(cursor.getColumnIndex("name")));
				dynamic.setVideo_pic_type(cursor.getString(cursor.getColumnIndex("video_pic_type")));
				dynamic.setAlbums_id(cursor.getInt(cursor.getColumnIndex("albums_id")));
				dynamic.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
				dynamic.setAlbum_name(cursor.getString(cursor.getColumnIndex("album_name")));
				dynamic.setHave_digg(cursor.getInt(cursor.getColumnIndex("have_digg")));
				tempDynamicMainList.add(dynamic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return tempDynamicMainList;
	}

	// 构造请求服务器的数据对象
	public void setDynamicDate(ClassDynamicInfoRo classGroupInfoRo, int currentIndex) {
		try {
			int iClassid = 0;
			if (mUser.getClassid() != null && !"".equals(mUser.getClassid())) {
				iClassid = Integer.parseInt(mUser.getClassid());
			}
			classGroupInfoRo.setUserid(userId);
			classGroupInfoRo.setIs_teacher(0);
			classGroupInfoRo.setClass_id(iClassid);
			classGroupInfoRo.setPage(currentIndex);
			classGroupInfoRo.setPageSize(20);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取顶部天气信息
	public void loadWeather() {
		boolean isNet = NetworkHelper.isNetworkAvailable(mActivity);
		if (isNet) {
			String requestWeatherMsg = Md5Util.organizeWeatherMsg(mUser.getClassid());
			HttpUtils.loadJsonStringPost(indexFragmentContext,
					"http://interface.service.example/mycen/interface3.0/weather", requestWeatherMsg, "weather",
					new HttpUtils.OnHttpListener() {
						@Override
						public <T> void onResponseJson(T response) {
							try {
								Message msg;
								Gson gson;
								if (response != null && !"".equals(response)) {
									JSONObject jsonObject = JSONObject.fromObject(response);
									String ret_code = jsonObject.getString("ret_code");
									if ("0000".equals(ret_code)) {
										gson = new Gson();
										weatheMsg = gson.fromJson(jsonObject.toString(), WeatherMsg.class);
										msg = mHandler.obtainMessage(626000);
										mHandler.sendMessage(msg);
									} else {
										String newSecret = Md5Util.getSign(jsonObject);
										String responseSecret = jsonObject.getString("signature");
										retMsg = "天气信息签名异常";
										if (!newSecret.equals(responseSecret)) {
											msg = mHandler.obtainMessage(626002);
											mHandler.sendMessage(msg);
										} else {
											retMsg = "天气信息状态码错误";
											retMsg = jsonObject.getString("ret_msg");
											msg = mHandler.obtainMessage(626008);
											mHandler.sendMessage(msg);
										}
									}
								} else {
									retMsg = "天气信息报文为空";
									msg = mHandler.obtainMessage(626003);
									mHandler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onHttpFail(VolleyError error) {
							Message msg = mHandler.obtainMessage(626001);
							mHandler.sendMessage(msg);
						}
					});
		} else {
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_connect_net), Toast.LENGTH_LONG)
					.show();
		}
	}

	public void loadTodayCheck() {
		boolean isNet = NetworkHelper.isNetworkAvailable(mActivity);
		if (isNet) {
			ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
			setTodayCheckDate(classGroupInfoRo);
			String requestTodayCheckMsg = Md5Util.organizeClassTodayCheckMsg(classGroupInfoRo);
			HttpUtils.loadJsonStringPost(indexFragmentContext,
					"http://interface.service.example/mycen/interface3.0/calendar", requestTodayCheckMsg,
					"getAttenceByStudentId", new HttpUtils.OnHttpListener() {
						@Override
						public <T> void onResponseJson(T response) {
							try {
								Message msg;
								if (response != null && !"".equals(response)) {
									todayCheckJsonObject = JSONObject.fromObject(response);
									String ret_code = todayCheckJsonObject.getString("ret_code");
									if ("0000".equals(ret_code)) {
										retMsg = todayCheckJsonObject.getString("ret_msg");
										msg = mHandler.obtainMessage(626027);
										mHandler.sendMessage(msg);
									} else {
										String newSecret = Md5Util.getSign(todayCheckJsonObject);
										String responseSecret = todayCheckJsonObject.getString("signature");
										retMsg = "考勤签名异常";
										if (!newSecret.equals(responseSecret)) {
											msg = mHandler.obtainMessage(626002);
											mHandler.sendMessage(msg);
										} else {
											retMsg = "考勤状态码错误";
											retMsg = todayCheckJsonObject.getString("ret_msg");
											msg = mHandler.obtainMessage(626008);
											mHandler.sendMessage(msg);
										}
									}
								} else {
									retMsg = "考勤响应数据为空";
									msg = mHandler.obtainMessage(626003);
									mHandler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onHttpFail(VolleyError error) {
							Message msg;
							retMsg = "考勤响应异常";
							msg = mHandler.obtainMessage(626001);
							mHandler.sendMessage(msg);
						}
					});
		}
	}

	private void setTodayCheckDate(ClassDynamicInfoRo classGroupInfoRo) {
		try {
			classGroupInfoRo.setUserid(userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------处理push消息开始---------------------
	// 处理消息显示逻辑
	public void controlPushMessage() {
		Cursor cursor = null;
		Cursor cursor1 = null;
		try {
			String sql = "SELECT b.sender,b.name,b.face,a.eachData,a.date,a.mdFlag from PushInfo a,pushuserinfo b where a.sender=b.sender and a.userId=?";
			String[] selectionArgs = { mUser.getUserid() };
			cursor = sqlitedb.rawQuery(sql, selectionArgs);
			PushInfoRo pushInfoRo = new PushInfoRo();
			if (cursor != null && cursor.moveToNext()) {
				pushInfoRo.setDate(cursor.getString(cursor.getColumnIndex("date")));
				pushInfoRo.setEachData(cursor.getString(cursor.getColumnIndex("eachData")));
				pushInfoRo.setFacePath(cursor.getString(cursor.getColumnIndex("face")));
				pushInfoRo.setMdFlag(cursor.getString(cursor.getColumnIndex("mdFlag")));
				pushInfoRo.setSender(cursor.getString(cursor.getColumnIndex("sender")));
				pushInfoRo.setSenderName(cursor.getString(cursor.getColumnIndex("name")));
			}
			sql = "SELECT count(*) FROM PushInfo where userId=?";
			cursor1 = sqlitedb.rawQuery(sql, selectionArgs);
			int iCount = 0;
			while (cursor1 != null && cursor1.moveToNext()) {
				iCount = cursor1.getInt(0);
			}
			pushInfoRo.setCount(iCount);
			if (push_info_attention_tv != null && iCount > -1) {
				Message msg = mHandler.obtainMessage(626004, pushInfoRo);
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (cursor1 != null) {
				cursor1.close();
			}
		}
	}

	// 动画显示主界面
	private void sideshow() {
		try {
			Animation animation = null;
			if (showFlag) {
				animation = new TranslateAnimation(0, -sScreenSize[0] * rate, 0, 0);
			} else {
				animation = new TranslateAnimation(0, sScreenSize[0] * rate, 0, 0);
			}
			animation.setFillAfter(true);
			animation.setDuration(300);
			// 添加监听
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (!showFlag) {
						rela_index_main.layout((int) (sScreenSize[0] * rate), 0,
								(int) (sScreenSize[0] * rate + sScreenSize[0]), sScreenSize[1]);
					} else {
						rela_index_main.layout(0, 0, sScreenSize[0], sScreenSize[1]);
					}
					rela_index_main.clearAnimation();
					showFlag = showFlag ? false : true;
				}
			});
			rela_index_main.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showClassDynamicInfo() {
		try {
			ProgressDialogUtil.stopProgressBar();
			if (classCircleListAdapter == null) {
				classCircleListAdapter = new ClassDynamicListAdapter(mActivity, localDynamicMainList);
				classCircleListAdapter.setPlListener(this);
				classCircleListView.setAdapter(classCircleListAdapter);
			} else {
				classCircleListAdapter.setClassCircleDynInfoList(localDynamicMainList);
				classCircleListAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void insertClassDynamicInfo(List<ClassDynamicShowInfo> list) {
		try {
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					sqlitedb.delete("ClassDynamicAttentionInfo", "tid = ?", new String[] { list.get(i).getTid() + "" });
					sqlitedb.delete("ClassDynamicReplyInfo", "tid = ?", new String[] { list.get(i).getTid() + "" });
					sqlitedb.delete("ClassDynamicDiggInfo", "tid = ?", new String[] { list.get(i).getTid() + "" });
					sqlitedb.delete("ClassDynamicShowInfo", "tid = ?", new String[] { list.get(i).getTid() + "" });
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createContentAttentionValues(ContentValues dynamicAttentionCv,
			ClassDynamicAttentionInfo classDynamicAttentionInfo) {
		try {
			if (classDynamicAttentionInfo != null) {
				dynamicAttentionCv.put("member_name", classDynamicAttentionInfo.getMember_name());
				dynamicAttentionCv.put("tid", classDynamicAttentionInfo.getTid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createContentReplyValues(ContentValues dynamicReplyCv, ClassDynamicReplyInfo classDynamicReplyInfo) {
		try {
			if (classDynamicReplyInfo != null) {
				dynamicReplyCv.put("replay_message", classDynamicReplyInfo.getReplay_message());
				dynamicReplyCv.put("reply_name", classDynamicReplyInfo.getReply_name());
				dynamicReplyCv.put("send_name", classDynamicReplyInfo.getSend_name());
				dynamicReplyCv.put("tid", classDynamicReplyInfo.getTid());
				dynamicReplyCv.put("send_id", classDynamicReplyInfo.getSend_id());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createContentDiggValues(ContentValues dynamicDiggCv, ClassDynamicDiggInfo digg) {
		try {
			if (digg != null) {
				dynamicDiggCv.put("face", digg.getFace());
				dynamicDiggCv.put("name", digg.getName());
				dynamicDiggCv.put("userid", digg.getUserid());
				dynamicDiggCv.put("is_teacher", digg.getIs_teacher());
				dynamicDiggCv.put("tid", digg.getTid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
