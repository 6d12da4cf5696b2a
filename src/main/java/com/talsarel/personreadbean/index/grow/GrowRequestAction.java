/*
 * Fetches photo and album data over HTTP POST and reports every outcome to a caller's Handler as
 * numbered Message codes. requestMileageTheme asks for one page of an album's photos and parses
 * the reply on a new background thread. It posts paging info under PAGER_INFO, then the photo list
 * or a status code, and on most paths ends with 5374771. requestMileageAlbumsList fetches the
 * album list and parses it inside the listener callback, posting 626081 with the list or 626008
 * with the server's message. Neither method sends anything when no network is available.
 */
package com.talsarel.personreadbean.index.grow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.bean.MileagelbumsInfo;
import com.talsarel.personreadbean.babymilestone.bean.MilestonePhoto;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.ro.MileageRo;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class GrowRequestAction {

	/**
	 * Message code whose obj is a PageNumInfo holding the current page number and the page count.
	 */
	public static final int PAGER_INFO = 12; // 分页信息

	/**
	 * album_id must not be null, because the empty-result paths call equals("0") on it.
	 */
	public static void requestMileageTheme(final Context context,
			final int currentPage, final int pagerSize, final String album_id,
			final Handler mHandler) {
		try {
			// With no network the method returns without sending any message, so a caller that
			// waits for 5374771 receives nothing.
			if (NetworkHelper.isNetworkAvailable(context)) {
				MileageRo mileagePhotoRo = new MileageRo();
				mileagePhotoRo.setParmKey("getPhotoList3");
				mileagePhotoRo.setAlbum_id(album_id);
				mileagePhotoRo.setPage(currentPage);
				mileagePhotoRo.setPageSize(pagerSize);
				// Md5Util builds the request body from the Ro; the parm key "getPhotoList3" is set
				// on the Ro and also passed to the HTTP call.
				String requestMileageBatchMsg = Md5Util
						.organizeGrowClassPhotoMsg(mileagePhotoRo);

				HttpUtils.loadJsonStringPost(context,
						"http://api.example/mycen/interface3.0/photo",
						requestMileageBatchMsg, "getPhotoList3",
						new HttpUtils.OnHttpListener() {

							@Override
							public <T> void onResponseJson(final T response) {
								// Parsing runs on a fresh thread, and results go back only through
								// the Handler, which delivers them on its own looper's thread.
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
										if (response != null) {

											JSONObject jsonObject = JSONObject
													.fromObject(response);
											String ret_code = jsonObject
													.getString("ret_code");
											// Only "0000" counts as success; any other ret_code
											// takes the error branch below.
											if ("0000".equals(ret_code)) {
												if (jsonObject.get("ret_data") != null) {
													JSONObject jsonObjectDetail = jsonObject
															.getJSONObject("ret_data");
													// 获取分页信息
													int pageCount = jsonObjectDetail
															.getInt("pageCount");
													// curPage is read with optInt, so a missing value
													// gives 0, but a missing pageCount makes getInt
													// throw, which the catch below turns into a lone
													// 5374771.
													int mIndexPagerNum = jsonObjectDetail
															.optInt("curPage");
													PageNumInfo pageNumInfo = new PageNumInfo();
													pageNumInfo
															.setmCurrentPagerNum(mIndexPagerNum);
													pageNumInfo
															.setPageCount(pageCount);
													// Paging info is posted before the list is examined,
													// so the handler gets PAGER_INFO even when the page
													// turns out to be empty.
													mHandler.sendMessage(mHandler
															.obtainMessage(
																	PAGER_INFO,
																	pageNumInfo));

													JSONArray myArrays = jsonObjectDetail
															.getJSONArray("list");
													if (myArrays != null
															&& myArrays.size() > 0) {
														List<MilestonePhoto> list = new ArrayList<MilestonePhoto>();
														int icount = myArrays
																.size();
														for (int i = 0; i < icount; i++) {
															JSONObject jsonObj = myArrays
																	.getJSONObject(i);
															// Each array element is turned back into a JSON
															// string and mapped onto MilestonePhoto by a new
															// Gson instance.
															Gson gson = new Gson();
															MilestonePhoto milestonePhoto = gson
																	.fromJson(
																			jsonObj.toString(),
																			MilestonePhoto.class);
															list.add(milestonePhoto);
														}
														// With three photos, the handler receives 626074
														// carrying a three-item list and then 5374771.
														Message msg = mHandler
																.obtainMessage(
																		626074,
																		list);
														mHandler.sendMessage(msg);
														mHandler.sendEmptyMessage(
																5374771);
													} else {
														// An empty or absent list sends 626, and 5374771
														// follows only when album_id is "0", so for other
														// albums the sequence ends with 626.
														mHandler.sendEmptyMessage(626);
														if (album_id.equals("0")) {
															mHandler.sendEmptyMessage(5374771);
														}
													}

												} else {
													mHandler.sendEmptyMessage(626);
													if (album_id.equals("0")) {
														mHandler.sendEmptyMessage(5374771);
													}
												}
											} else {
												// On a server error the order is 626000, then 626008
												// carrying the ret_msg string, then 5374771.
												mHandler.sendEmptyMessage(626000);
												String retMsg = jsonObject
														.getString("ret_msg");
												Message msg = mHandler
														.obtainMessage(
																626008,
																retMsg);
												mHandler.sendMessage(msg);
												mHandler.sendEmptyMessage(5374771);
											}
										} else {
											// A null response produces 626000, then 626001, then
											// 5374771.
											mHandler.sendEmptyMessage(626000);
											Message msg = mHandler
													.obtainMessage(626001);
											mHandler.sendMessage(msg);
											mHandler.sendEmptyMessage(5374771);
										}
										
										} catch (Exception e) {
											// A parse failure can come after PAGER_INFO was
											// already sent; only 5374771 follows it.
											e.printStackTrace();
											mHandler.sendEmptyMessage(5374771);
										}
									}
								}).start();

							}

							@Override
							public void onHttpFail(VolleyError error) {
								// An HTTP failure shows the net_error toast and then sends
								// 5374771.
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.net_error),
										Toast.LENGTH_LONG).show();
								mHandler.sendEmptyMessage(5374771);
							}
						});
			}
		} catch (Exception e) {
			// A failure while building or sending the request also ends with 5374771.
			e.printStackTrace();
			mHandler.sendEmptyMessage(5374771);
		}
	}

	/****
	 * 成长档案册
	 */
	public static void requestMileageAlbumsList(final Context context,
			final String album_id, final Handler mHandler) {

		try {
			if (NetworkHelper.isNetworkAvailable(context)) {
				MileageRo mileageRo = new MileageRo();
				mileageRo.setParmKey("getGrowAlbum");
				String requestMileageAlbums = Md5Util
						.organizeMileageAlbumsMsg(mileageRo);

				HttpUtils.loadJsonStringPost(context,
						"http://api.example/mycen/interface3.0/photo",
						requestMileageAlbums, "getMileageAlbums",
						new HttpUtils.OnHttpListener() {

							@Override
							public <T> void onResponseJson(final T response) {
										// Unlike the photo request, this parsing runs directly in
										// the callback, with no separate thread.
										if (response != null) {
											JSONObject jsonObject = JSONObject
													.fromObject(response
															.toString());
											String ret_code = jsonObject
													.getString("ret_code");
											if ("0000".equals(ret_code)) {
												// If ret_data is absent on success, no message is
												// sent at all.
												if (jsonObject.get("ret_data") != null) {
													JSONArray myArrays = jsonObject
															.getJSONArray("ret_data");
													// The list is created before the size check, so an
													// empty ret_data array still sends 626081 with an
													// empty list.
													List<MileagelbumsInfo> list = new ArrayList<MileagelbumsInfo>();
													if (myArrays != null
															&& myArrays.size() > 0) {

														int icount = myArrays
																.size();
														for (int i = 0; i < icount; i++) {
															JSONObject jsonObj = myArrays
																	.getJSONObject(i);
															Gson gson = new Gson();
															MileagelbumsInfo mileagelbumsInfo = gson
																	.fromJson(
																			jsonObj.toString(),
																			MileagelbumsInfo.class);
															// Elements that Gson maps to null are left out, so
															// the list can be shorter than the array.
															if (mileagelbumsInfo != null) {
																list.add(mileagelbumsInfo);
															}
														}
													}

													Message msg = mHandler
															.obtainMessage(
																	626081,
																	list);
													mHandler.sendMessage(msg);

												}
											} else {
												// The album path sends only 626008 with ret_msg on a
												// server error; it sends neither 626000 nor 5374771.
												String retMsg = jsonObject
														.getString("ret_msg");
												Message msg = mHandler
														.obtainMessage(
																626008,
																retMsg);
												mHandler.sendMessage(msg);
											}
										} else {
											// A null response sends only 626001.
											Message msg = mHandler
													.obtainMessage(626001);
											mHandler.sendMessage(msg);
										}
							}

							@Override
							public void onHttpFail(VolleyError error) {
								// An HTTP failure here only shows the toast; the handler gets no
								// message.
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.net_error),
										Toast.LENGTH_LONG).show();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
