/*
 * Keeps the signed-in User in a static cache backed by the local ORMLite database, alongside
 * unrelated UI helpers. getUser fills the cache from the last stored row on first use. updateUser
 * swaps that row for a new user and refreshes the cache inside a savepoint. login posts a request
 * carrying the cached user's token and reports back through Handler messages. The remaining
 * helpers build a crop intent, convert dp and px, cache the screen size, and size a ListView from
 * its content.
 */
package com.talsarel.personreadbean.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.MonthTracks;
import com.talsarel.personreadbean.common.pojo.Track;
import com.talsarel.personreadbean.common.pojo.TrackPicture;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.httpAction.LoginAction;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户工具类
 */
public class UserUtil {
	private static final String TAG = UserUtil.class.getSimpleName();
	private static int sScreenHeight;
	private static int sScreenWidth;

	/**
	 * Shared cache that login reads to attach a token; it stays null until getUser finds a stored
	 * row, updateUser succeeds, or setmUser is called.
	 */
	public static User mUser = null;
	
	public static User getmUser() {
		return mUser;
	}
	
	/**
	 * When nothing is cached it calls ActivitiesUtil.changeAccount(context) and still returns the
	 * cached value, which can be null.
	 */
	public static User getmUser(Context context) {
		if (mUser == null) {
			
			ActivitiesUtil.changeAccount(context);
		}
		return mUser;
	}

	/**
	 * Loads only while the cache is null, so with an empty user table every call queries the
	 * database again.
	 */
	public static User getUser(Context appContext) {
		if (mUser == null) {
			mUser = getUser(appContext, true);
		}
		return mUser;
	}

	public static void setmUser(User mUser) {
		UserUtil.mUser = mUser;
	}


	/**
	 * 读取数据库中保存的最后一个用户
	 * @param appContext
	 * @return
	 */

	synchronized private static User getUser(Context appContext, boolean isLast) {


		// Result is the last element of queryForAll, or null when the table is empty or the query
		// throws.
		User temp = null;

		Savepoint sp = null;
		String  pointName="pointName11";

		Dao<User, Integer> userDao = null;


		try {

			try {
				userDao = DataHelper.getHelper(appContext).getDao(User.class);
					// Auto-commit is switched off so the read runs between setSavePoint and the
					// commit or rollback below.
					userDao.setAutoCommit(DataHelper.getDb(appContext), false);
					sp = DataHelper.getDb(appContext).setSavePoint(pointName);
				List<User> members = userDao.queryForAll();

				if (members.size() != 0) {
					// With three stored rows this picks index 2.
					temp = members.get(members.size() - 1);
				}

				DataHelper.getDb(appContext).commit(sp);

			} catch (SQLException e) {
				try {
					// If only the commit fails, temp already holds the row read and is still
					// returned after the rollback.
					DataHelper.getDb(appContext).rollback(sp);
				} catch (SQLException e2) {
					e2.printStackTrace();
				}
				e.printStackTrace();
			}
			return temp;
		} finally {
		}

	}

	/**
	 * 用新用户替换数据库中保存的最后一个用户
	 *
	 * @param user
	 */

	public static void updateUser(Context appContext, boolean isLast, User user) {

		// A null user leaves both the database and the cache untouched.
		if (user!=null){
		Savepoint sp = null;
		// The savepoint is named after the current time in milliseconds, unlike the fixed name
		// used by the reader.
		String  pointName=String.valueOf(System.currentTimeMillis());

		Dao<User, Integer> userDao = null;


		try {

			try {

				userDao = DataHelper.getHelper(appContext).getDao(User.class);
				userDao.setAutoCommit(DataHelper.getDb(appContext), false);
				sp = DataHelper.getDb(appContext).setSavePoint(pointName);
				List<User> members = userDao.queryForAll();

				// Only the last row is deleted before the insert, so any earlier rows stay in the
				// table.
				if (members.size() != 0) {
					User temp = members.get(members.size() - 1);
					if (temp != null)
						userDao.delete(temp);
				}
				userDao.create(user);
				// The cache is set after create succeeds but before the commit, so it holds the
				// new user even if the commit throws.
				mUser = user;
				DataHelper.getDb(appContext).commit(sp);

			} catch (SQLException e) {
				try {
					// SQL failures are swallowed here, and the caller gets no signal that the
					// update did not happen.
					DataHelper.getDb(appContext).rollback(sp);
				} catch (SQLException e2) {
					e2.printStackTrace();
				}
			}

		} finally {
		}
		}




	}
	
	/***
	 * 调用系统裁剪功能
	 * @param takePicUri
	 * @param c
	 * @param cropUri
	 * @param requestCode
	 */
	public static void setCropPic(Uri takePicUri, Context c, Uri cropUri, int requestCode) {
		// Asks for a 1:1 crop written as JPEG to cropUri, because return-data is false and no
		// bitmap comes back in the intent. The context is cast to Activity, so a non-Activity
		// context throws ClassCastException. The result arrives in that Activity's
		// onActivityResult with requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(takePicUri, "image/*");

		intent.putExtra("crop", "true");   
		// aspectX aspectY 是宽高的比例  
		intent.putExtra("aspectX", 1);  
		intent.putExtra("aspectY", 1);  
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("scale", true);   
		intent.putExtra("return-data", false);  
		intent.putExtra("output", cropUri);  
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
		intent.putExtra("noFaceDetection", false);
		((Activity)c).startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 登录方法
	 * @param activity
	 * @param mHandler
	 * @param parameters
	 * @param mLoginAction
	 */
	public static void login(final Context activity, final Handler mHandler, HashMap<String, String>parameters, final LoginAction mLoginAction) {
		
		// With a null action or context nothing happens, not even the progress dialog.
		if (mLoginAction != null && activity != null) {
			
			ProgressDialogUtil.startProgressBar(activity, activity.getString(R.string.is_loging));
			mLoginAction.setRequestParameters(parameters);
			JSONObject o = mLoginAction.getRequestJsonObject();
			// The token of the cached user, when one exists, is added to the request body built
			// from parameters.
			User user = UserUtil.getmUser();
			if (user != null) {
				try {
					o.put("token", user.getToken());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				
				HttpUtils.loadJson2Post(activity, mLoginAction.toJson(), o, new HttpUtils.OnHttpListener() {

					@Override
					public <T> void onResponseJson(T json) {
						if (json != null) {
							JSONObject jsonObject  = (JSONObject) json;
							String result = jsonObject.optString("result");
							
							// Any non-empty result goes to fromJson and message -1, so the Handler
							// must inspect the action to tell success from failure.
							if (result.length() > 0) {//成功与失败都交给调用方按 result 处理
								try {
									// fromJson receives a fresh JSONObject parsed from the
									// response text rather than the response object itself.
									JSONObject dataJson = new JSONObject(jsonObject.toString());
									mLoginAction.fromJson(dataJson);
									mHandler.sendMessage(mHandler.obtainMessage(-1));
									
								} catch (JSONException e) {
									e.printStackTrace();
									// 626001 is the single failure code, sent for a parse error,
									// an empty result, a null body and an HTTP failure alike.
									mHandler.sendMessage(mHandler.obtainMessage(626001));
								}
							} else {
								mHandler.sendMessage(mHandler.obtainMessage(626001));
							}
						}else {//json is null 
							mHandler.sendMessage(mHandler.obtainMessage(626001));
						}
					}

					@Override
					public void onHttpFail(VolleyError error) {
						mHandler.sendMessage(mHandler.obtainMessage(626001));
					}
				}); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncation rounds to the nearest pixel. At density 1.5, 11dp gives
            // 16.5 + 0.5 = 17px and 10dp gives 15.0 + 0.5 = 15px.
            return (int) (dpValue * scale + 0.5f);
    }
 
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Same rounding in reverse: 25px at density 2.0 gives 12.5 + 0.5 = 13dp.
            return (int) (pxValue / scale + 0.5f);
    }
    
    
	public static int getsScreenHeight(Activity activity) {
        // The display is read only while the cached height is 0 or less, and the read fills both
        // width and height. Setting a field to 0 forces the next call to read again.
        if (sScreenHeight <= 0) {
                DisplayMetrics dm = new DisplayMetrics();
                Display display=activity.getWindowManager().getDefaultDisplay();
                display.getMetrics(dm);
                sScreenWidth = dm.widthPixels;
                sScreenHeight = dm.heightPixels;
        }
        return sScreenHeight;
}
	
	public static void setsScreenHeight(int sScreenHeight) {
		UserUtil.sScreenHeight = sScreenHeight;
	}
	public static void setScreenWidth(int width){
		
		UserUtil.sScreenWidth=width;
	}
	public static int getScreenWidth(Activity activity) {
        if (sScreenWidth <= 0) {
                DisplayMetrics dm = new DisplayMetrics();
                Display display=activity.getWindowManager().getDefaultDisplay();
                display.getMetrics(dm);
                sScreenWidth = dm.widthPixels;
                sScreenHeight = dm.heightPixels;     
        }
        return sScreenWidth;
}
	
	
	  /**
	   * Estimates the height without measuring views. Each track starts at 170. More than three
	   * pictures add two rows of a quarter of OtherUtil.getDisplay(context)[0], and one to three
	   * pictures add one such row plus 10. With that value 1080 and tracks holding 5, 2 and 0
	   * pictures: 710 + 450 + 170 = 1330. Adding two dividers of 2 and then 35 gives 1369, and
	   * hasMoreTrack adds 90 for 1459.
	   */
	  public static void setListViewHeightBasedOnChildren(Context context,MonthTracks monthTracks,ListView listView) {
		  
	                    int totalHeight = 0;
	                    List<Track> trackList =monthTracks.getTrackList();
	                    int  count=trackList.size();
	                    for (int i = 0; i <count; i++) {
	                       Track track= trackList.get(i);
	                      List<TrackPicture> trackPicList =  track.getPictureList(); 
	                      int height=170;
	                      int winWidth= OtherUtil.getDisplay(context)[0]/4;
	                      if (trackPicList.size()>3)
	                         height+=winWidth*2;
	                      else if (trackPicList.size()>0)
	                    	  height+=winWidth+10;
	                     totalHeight+=height;
	                    }    
	                    //获取listView的布局参数
	                    ViewGroup.LayoutParams params = listView.getLayoutParams(); 
	                    //设置高度，这时候的高度应该是所有item的高度累加,包含分割线高度      
	                    int  diliverHeight= listView.getDividerHeight();
	                    // An empty track list makes this term minus one divider height.
	                    diliverHeight=diliverHeight*(trackList.size()-1);     
	                    params.height = totalHeight+diliverHeight+35; 
	                    if (monthTracks.isHasMoreTrack())
	                    	params.height+=90;
	                     Log.d(TAG, "params.height :" + params.height);
	                    listView.setLayoutParams(params);
	                
	    }  
	
	
	
    /**
     * Returns without changes when no adapter is set. Otherwise it adds the measured heights of
     * every item view, then the dividers between items, plus 35.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter(); 
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int  count=listAdapter.getCount();
        //listAdapter.getCount()返回数据项的数目      
        for (int i = 0; i < count; i++) {
            //获取listView的每一个item
            View listItem = listAdapter.getView(i, null,  listView);
            // measure(0,0) passes UNSPECIFIED specs, so each view reports its natural height;
            // getView receives a null convertView, so a new view is built per item.
            listItem.measure(0,0);
             //getMeasuredHeight()        获得View测量后的原始高度 　  
             Log.d(TAG, "item height"+listItem.getMeasuredHeight());  
            totalHeight+= listItem.getMeasuredHeight();
        }    
        //获取listView的布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams(); 
        //设置高度，这时候的高度应该是所有item的高度累加,包含分割线高度      
        int  diliverHeight= listView.getDividerHeight();
        diliverHeight=diliverHeight*(listAdapter.getCount()-1);     
        params.height = totalHeight+diliverHeight+35; 
         Log.d(TAG, "params.height :" + params.height);
        listView.setLayoutParams(params);
    } 

	public static List<User> getUserList() {
		return userList;
	}

	public static void setUserList(List<User> userList) {
		UserUtil.userList = userList;
	}

	/**
	 * A static list shared by every caller; setUserList replaces the reference instead of copying
	 * entries.
	 */
	private static List<User> userList = new ArrayList<User>();

}
