package com.talsarel.personreadbean.index;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import com.android.volley.VolleyError;
import com.talsarel.personreadbean.MainActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.db.DbLoadDataUtil;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.ClassDynamicDiggInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicReplyInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicShowInfo;
import com.talsarel.personreadbean.common.pojo.OrganizationGroupAlbum;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.ro.ClassDynamicInfoRo;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.CustomAskForLeaveBoard;
import com.talsarel.personreadbean.newAdapter.ClassDynamicListAdapter;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.view.annotation.ViewInject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.sf.json.JSONObject;

import org.json.JSONException;

@SuppressLint("ValidFragment")
public class IndexFragment extends Fragment implements ClassDynamicListAdapter.DynamicPlOnItemClickListener{

private ClassDynamicListAdapter classCircleListAdapter;
private String plFlag;
private Dialog mDialog;
private EditText plAddTv;
private LinearLayout openLayoutPl;
private int bottomLayHeight;
private int currentPlPosition;
private ClassDynamicInfoRo classGroupInfoPlRo;
private String operateFlag;


private SQLiteDatabase sqlitedb;

private Runnable runnable;
private Handler mHandler;
private Handler timerHandler;

private User mUser;

@ViewInject(R.id.bottom_lay)
private LinearLayout bottomLay;

private MainActivity mActivity ;

private CustomAskForLeaveBoard customAskForLeaveBoard;

private Context indexFragmentContext;

private JSONObject jsonObject;

private LinearLayout left_layout;


private ListView classCircleListView;

private List<ClassDynamicShowInfo> localDynamicMainList;




private void createContentValues(ContentValues cv, ClassDynamicShowInfo info){
		if(null != info){
			try {
				cv.put("face", info.getFace());
				cv.put("digg_count", info.getDigg_count());
				cv.put("lastposter", info.getLastposter());
				cv.put("tag", info.getTag());
				cv.put("is_teacher", info.getIs_teacher());
				cv.put("subject", info.getSubject());
				cv.put("lastpost", info.getLastpost());
				cv.put("dateline", info.getDateline());
				cv.put("message", info.getMessage());
				cv.put("picture", info.getPicture());
				cv.put("author", info.getAuthor());
				cv.put("views", info.getViews());
				cv.put("authorid", info.getAuthorid());
				cv.put("picture_thumb", info.getPicture_thumb());
				cv.put("replies", info.getReplies());		
				cv.put("type", info.getType());
				cv.put("class_id", info.getClass_id());
				cv.put("name", info.getName());
				cv.put("albums_id", info.getAlbums_id());
				cv.put("tid", info.getTid());
				cv.put("album_name", info.getAlbum_name());
				cv.put("have_digg", info.getHave_digg());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}


/** 
 * 班级圈的评论点赞
  */
	public void onItemDzClickEvent(View v, ClassDynamicInfoRo classGroupInfoRo,String flag) {
		try {
			if("0".equals(flag)){
				diggDynamic(classGroupInfoRo);
			}else{
				Toast.makeText(mActivity, "已经点赞过，不需要重复点赞", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 点赞
	 * @param classGroupInfoRo
	 */
	public void diggDynamic(ClassDynamicInfoRo classGroupInfoRo) {
		 
		
		operateFlag = "2";
			
		try {
			String path =mUser.getFace();
			ClassDynamicDiggInfo digg = new ClassDynamicDiggInfo(); 
			digg.setUserid(mUser.getUserid());
			digg.setFace(path);
			ClassDynamicShowInfo tempDynamic = localDynamicMainList.get(currentPlPosition);
			if(null != tempDynamic){
				int tempDigg = tempDynamic.getDigg_count()+1;
				tempDynamic.setDigg_count(tempDigg);
				tempDynamic.getDigg().add(0, digg);
				if(null == classCircleListAdapter){
					classCircleListAdapter = new ClassDynamicListAdapter(mActivity,localDynamicMainList);
					classCircleListAdapter .setPlListener(this);
					classCircleListView.setAdapter(classCircleListAdapter);
				}
				else{
					classCircleListAdapter.notifyDataSetChanged();
				}
				
				if (NetworkHelper.isNetworkAvailable(mActivity)) { //有网络连接
					String requestAddClassGroupMsg = Md5Util.organizeDiggClassDynamicMsg(classGroupInfoRo);
				
					HttpUtils.loadJsonStringPost(indexFragmentContext, "http://interface.example/mycen/interface3.0/dynamic", requestAddClassGroupMsg, "digg", 
							new HttpUtils.OnHttpListener() {
						
						@Override
						public <T> void onResponseJson(T t) {

							final  T  response = t;
							new Thread(new Runnable() {
							
								public void run() {
									try {
										if(response != null && !"".equals(response)){
											
											JSONObject jsonObject = JSONObject.fromObject(response);
											String ret_code = jsonObject.getString("ret_code");
											if("0000".equals(ret_code)){
												String ret_msg = jsonObject.getString("ret_msg");
												
												
											}
										}else{
											retMsg = "班级圈数据为空";
											Message msg = mHandler.obtainMessage(626003);
											mHandler.sendMessage(msg);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
						
			
						}
						
						@Override
						public void onHttpFail(VolleyError error) {
							
							retMsg = "班级圈请求异常";
							Message msg = mHandler.obtainMessage(626001);
							mHandler.sendMessage(msg);
						}
					});
					
					
				}else{ //无网络连接
					
					Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_connect_net), Toast.LENGTH_LONG).show();
					
				}
				
			}
			
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


@Override
public void onItemPlClickEvent(String flag, int currentPostion, ClassDynamicInfoRo classGroupInfoRo) {
	try {
		mDialog.show();
		int thumbnailWidth = UIUtil.getScreenWidth(mActivity);
		bottomLayHeight = bottomLay.getHeight();
		openLayoutPl.getLayoutParams().width = thumbnailWidth;
		openLayoutPl.getLayoutParams().height = bottomLayHeight;
		plFlag = flag;
		currentPlPosition = currentPostion;
		classGroupInfoPlRo = classGroupInfoRo; 
		if ("1".equals(flag)) { //回复评论
			String replyAuthor = mUser.getUname()+"回复:"+classGroupInfoRo.getReply_name();
			plAddTv.setHint(replyAuthor);
		} else {
			plAddTv.setHint("评论");
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	
}


public void replyDynamic(ClassDynamicReplyInfo reply) {
	try {
		if (NetworkHelper.isNetworkAvailable(mActivity)) { //有网络连接
			
			//显示评论
			ClassDynamicShowInfo tempDynamic = localDynamicMainList.get(currentPlPosition);
			if(null != tempDynamic){	
					int iplBtCount = tempDynamic.getReplies()+1;
					tempDynamic.setReplies(iplBtCount);
					tempDynamic.getReply().add(0, reply);
					
					if(null == classCircleListAdapter){
						classCircleListAdapter = new ClassDynamicListAdapter(mActivity,localDynamicMainList);
						classCircleListAdapter .setPlListener(this);
						classCircleListView.setAdapter(classCircleListAdapter);
					}
					else{
						classCircleListAdapter.notifyDataSetChanged();
					}
	
			
			String requestAddClassGroupMsg = Md5Util.organizeReplyClassDynamicMsg(classGroupInfoPlRo, plFlag);
			
			HttpUtils.loadJsonStringPost(indexFragmentContext, "http://interface.example/mycen/interface3.0/dynamic", requestAddClassGroupMsg,"comment",
						new HttpUtils.OnHttpListener() {
					
					@Override
					public <T> void onResponseJson(T t) {
	
						final  T  response = t;
						new Thread(new Runnable() {
						
							public void run() {
								try {
									if(response != null && !"".equals(response)){
										
										JSONObject jsonObject = JSONObject.fromObject(response);
										String ret_code = jsonObject.getString("ret_code");
										if("0000".equals(ret_code)){
											String ret_msg = jsonObject.getString("ret_msg");
											
											
										}
									}else{
										retMsg = "班级圈数据为空";
										Message msg = mHandler.obtainMessage(626003);
										mHandler.sendMessage(msg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
						
			
					}
					
					@Override
					public void onHttpFail(VolleyError error) {
						Message msg = mHandler.obtainMessage(626001);
						mHandler.sendMessage(msg);
					}
				});
			}
			
		}else{
		
			Toast.makeText(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
		
		}
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	
}

protected void getLocalGrowBookData(){
		//从本地拿数据
		ArrayList<OrganizationGroupAlbum> albumList = (ArrayList<OrganizationGroupAlbum>)(DbLoadDataUtil.getBabyOrganizationGroupAlbum(mActivity,mUser.getBaby_id(), mUser.getSchoolid()));
		mHandler.sendMessage(mHandler.obtainMessage(1001, albumList));

	
	}


/** 
* 开启文件上传，每60秒检查一次
*/
private void testSetUploadFileServie(){
		try {
			if(timerHandler == null){
				timerHandler = new Handler();
			}
			if(runnable == null){
				if(timerHandler != null){
					
					runnable = new Runnable() {
						
						@Override
						public void run() {
							ClassDynamicInfoRo ro = organizeData();
							if (NetworkHelper.isNetworkAvailable(mActivity)) {
								if(null != ro){
									Intent startServiceIntent = new Intent("com.talsarel.personreadbean.service.UploadFileMoreIntentService");
									Bundle bundle = new Bundle();
									bundle.putSerializable("uploadObj", ro);
									bundle.putString("flag", "1");
									startServiceIntent.putExtras(bundle);
									mActivity.startService(startServiceIntent);
								}else{
									Message msg = mHandler.obtainMessage(626072);
									mHandler.sendMessage(msg);
								}
							}
							
							 // 60秒 
							timerHandler.postDelayed(this, 60000);
						}
						
					};
				}
			}
			// 60秒 
			timerHandler.postDelayed(runnable, 60000);
		} catch (Exception e) {
	e.printStackTrace();
	}
}

/** 
* 组织要上传的数据至服务器
* @return 待上传的动态，没有时返回null
*/
private ClassDynamicInfoRo organizeData(){
	Cursor cursor = null;
	Cursor attentionCursor = null;
	ClassDynamicInfoRo ro = null;
		try {
			List<ClassDynamicInfoRo> parmsList = new ArrayList<ClassDynamicInfoRo>();
			
			//先从数据库获取有未上传文件的动态
			String sql = "SELECT * FROM ClassDynamicShowInfo where  class_id = ? and uid <>'' and "+
					"userid= ?  order by dateline asc limit 0,1 ";
			if(null == mUser){
			    mUser = UserUtil.getmUser();
			}
			String classId = mUser.getClassid();
			String[] selectionArgs = {classId+"",mUser.getUserid()};
			cursor = sqlitedb.rawQuery(sql,selectionArgs);
			while(cursor.moveToNext()){
				//获取的上传文件对象
				ClassDynamicInfoRo dynamic = new ClassDynamicInfoRo();
				dynamic.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				dynamic.setIs_teacher(cursor.getInt(cursor.getColumnIndex("is_teacher")));
				dynamic.setTag(cursor.getString(cursor.getColumnIndex("tag")));
				dynamic.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
				dynamic.setAuthorid(cursor.getInt(cursor.getColumnIndex("authorid")));
				dynamic.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
				dynamic.setClass_id(cursor.getInt(cursor.getColumnIndex("class_id")));
				dynamic.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				dynamic.setAlbum_id(cursor.getInt(cursor.getColumnIndex("albums_id")));
				dynamic.setType(cursor.getString(cursor.getColumnIndex("type")));
				dynamic.setVideoFlag(cursor.getString(cursor.getColumnIndex("videoFlag")));
				dynamic.setType(cursor.getString(cursor.getColumnIndex("type")));
				int visual_type = cursor.getInt(cursor.getColumnIndex("visual_type"));
				
				if(visual_type == 0){
					visual_type = 2;
				}
				dynamic.setVisual_type(visual_type);
				
				parmsList.add(dynamic);
			}
			
			if(parmsList != null){
				for (int i = 0; i < parmsList.size(); i++) {
					String uid = parmsList.get(i).getUid();
					String attentionSql = "SELECT * FROM ClassDynamicAttentionInfo where uid=?";
					String[] parmAttentionSql = {uid+""};
					attentionCursor = sqlitedb.rawQuery(attentionSql,parmAttentionSql);
					
					List<Map<String, String>> member_ids = new ArrayList<Map<String, String>>();
					while(attentionCursor.moveToNext()){
						Map<String, String> member = new HashMap<String, String>();
						member.put("member_id", attentionCursor.getString(attentionCursor.getColumnIndex("member_id")));
						member.put("is_teacher", attentionCursor.getString(attentionCursor.getColumnIndex("is_teacher")));
						member.put("member_name", attentionCursor.getString(attentionCursor.getColumnIndex("member_name")));
						member_ids.add(member);
					}
					parmsList.get(i).setMember_ids(member_ids);
				}
				ro = parmsList.get(0);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null ){
				cursor.close();
			}
			if(attentionCursor != null ){
				attentionCursor.close();
			}
		}
		
		return ro;
}

/** 
* 通知窗口
*/
private void callTeacherTelPopuWindows(){
	if(customAskForLeaveBoard == null){
		customAskForLeaveBoard = new CustomAskForLeaveBoard(mActivity,mUser.getTeacher_datas());
		
		}
		customAskForLeaveBoard.showAtLocation((LinearLayout) left_layout.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
	
}

/** 
* 拨打老师电话的确认弹出框
*/
private void callTeacherTelDialog(){
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(mUser.getTeacher_name()+"老师:"+mUser.getTeacher_tel())
			.setMessage("是否确认拨打")
			.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog,int which) {
			 	Intent intent = new Intent(Intent.ACTION_CALL,  
			 	         Uri.parse("tel:" + mUser.getTeacher_tel()));  
			 			startActivity(intent); 
			}
			
			})
			.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
			 
			}).create();
			builder.create().show();
	}

@Override
public void onItemDzClickEvent(String flag, int currentPostion,
		ClassDynamicInfoRo classMember) {
	 currentPlPosition = currentPostion ;
	 
	if("0".equals(flag)){
		diggDynamic(classMember);
	}else{
		Toast.makeText(mActivity, "已经点赞过，不需要重复点赞", Toast.LENGTH_LONG).show();
	}
	
}

public List<ClassDynamicShowInfo> getLocalDynamicMainList() {
	return localDynamicMainList;
}

public void setLocalDynamicMainList(List<ClassDynamicShowInfo> localDynamicMainList) {
	this.localDynamicMainList = localDynamicMainList;
}

private String retMsg;
private String urlString;
public void loadPmWeather(){
	
		if(NetworkHelper.isNetworkAvailable(mActivity)){
			org.json.JSONObject jsonObjectPM = new org.json.JSONObject();
			try {
				jsonObjectPM.put("class_id", UserUtil.getmUser().getClassid());
				jsonObjectPM.put("mid", UserUtil.getmUser().getMid());
				jsonObjectPM.put("mobile", mActivity.getSharedPreferences("FILE_LOGIN", 0).getString("0", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpUtils.loadJson2Post(
					mActivity,
					urlString,
					jsonObjectPM,
					new HttpUtils.OnHttpListener() {

						@Override
						public <T> void onResponseJson(T t) {

							final T response = t;
							if (null != response) {
								org.json.JSONObject jsonObjectPM =  (org.json.JSONObject) response;
								String result = jsonObjectPM.optString("result");
								try {
									if ("0".equals(result)) {
										org.json.JSONObject upLoaddata = null;
										try {
											upLoaddata = jsonObjectPM.getJSONObject("data");
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										if (null != upLoaddata) {
											mActivity.getSharedPreferences(UserUtil.getmUser().getSchoolid(), 0).edit().putBoolean("CHECK_DEVICE_PM25", true).commit();
										} else {
											mActivity.getSharedPreferences(UserUtil.getmUser().getSchoolid(), 0).edit().putBoolean("CHECK_DEVICE_PM25", false).commit();
										}

									} 
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onHttpFail(VolleyError error) {
						}
					});

		}
	
}	

}
