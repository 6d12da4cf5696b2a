/*
 * Queues posts of type ClassDynamicInfoRo and sends them to the server one at a time. For each
 * post it uploads the post's images one by one, or its single video, through OtherFileUploadTask.
 * It then submits the post, with the uploaded paths, to the dynamic endpoint through
 * NetrequestServer. Upload results return in uploadFileOperateResult and server replies return in
 * update. Both post codes to mHandler, which reports to the registered listener and calls
 * uploadAnyFile to start the next post. The head of list is the post in progress and is removed
 * once it is submitted or fails.
 */
package com.talsarel.personreadbean.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.talsarel.personreadbean.asyncTask.OtherFileUploadTask;
import com.talsarel.personreadbean.asyncTask.entiry.ParmsEntity;
import com.talsarel.personreadbean.asyncTask.interf.OtherUploadTaskListener;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.ro.ClassDynamicInfoRo;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.util.FamilyOperateUtil;
import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.net.NetrequestServer;
import com.talsarel.personreadbean.net.ServerResponseContent;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class UploadFileService extends Service implements Observer,
		OtherUploadTaskListener {

	/**
	 * Shared instance for other components. It is set only while empty, so the first created
	 * service is kept until its onDestroy clears it.
	 */
	private static UploadFileService service;
	private User mUser;// 用户信息

	public static void setService(UploadFileService servicet) {
		// A call made while an instance is already registered is ignored.
		if (service == null) {
			service = servicet;
		}
	}

	public static UploadFileService getService() {
		return service;
	}

	// 从activity中用回调类实时更新ui
	private ServiceCallBackMainListener callBackMain;

	/**
	 * Last parsed upload result; each new result overwrites it.
	 */
	private JSONArray myArrays;

	/**
	 * ret_msg from the latest server reply; update writes it, and nothing in this class reads it.
	 */
	private String retMsg = "";
	/**
	 * Pending posts; index 0 is the one being uploaded or submitted.
	 */
	private List<ClassDynamicInfoRo> list = new ArrayList<ClassDynamicInfoRo>();

	public UploadFileService() {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		setService(this);
		// Cached user; uploadFile fetches it again if this is still null.
		mUser = UserUtil.getmUser();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared field only if this instance is the one registered.
		if (service == this) {
			service = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; callers reach the service through getService.
		return null;
	}

	// 显示消息
	private Handler mHandler = new Handler() {

		// Every code except 626041 maps to a flag and notice, starts the next queued post, then
		// notifies the listener. callBackMain is used without a null check, so it must be set
		// before results arrive.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent for a non-200 status or an empty upload result.
			case 626001:
				String flag = "-3";
				String notices = "发布动态，请求服务器异常";
				uploadAnyFile();

				callBackMain.onCallBackMain(flag, notices);
				break;
			// The reply signature did not match the recomputed one.
			case 626002:
				flag = "-2";
				notices = "发布动态，签名异常";
				uploadAnyFile();
				callBackMain.onCallBackMain(flag, notices);
				break;
			// The decoded response text was empty.
			case 626003:
				flag = "-1";
				notices = "发布动态，响应数据返回空";
				uploadAnyFile();
				callBackMain.onCallBackMain(flag, notices);
				break;

			// Sent for a failing ret_code with a valid signature, or for any exception while
			// handling a reply or upload result.
			case 626008:
				flag = "-4";
				notices = "发布动态，响应数据异常";
				uploadAnyFile();
				callBackMain.onCallBackMain(flag, notices);
				break;
			// ret_code was "0000".
			case 626029:
				flag = "0";
				notices = "成功发布，请刷新";
				uploadAnyFile();
				callBackMain.onCallBackMain(flag, notices);
				break;
			case 626041:
				// obj is the file count string built in uploadAnyFile.
				String currentCount = (String) msg.obj;
				callBackMain.onUploadMain(currentCount);

				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public void update(Observable observable, Object data) {

		// Only replies whose action equals the dynamic endpoint are handled; any other action is
		// ignored.
		ServerResponseContent responseContent = (ServerResponseContent) data;
		try {
			// 动态
			if (responseContent.getAction().equals(
					"http://interface.dynamics-host.example/mycen/interface/dynamic")) {
				if (responseContent.getStatusCode() == 200) {

					// The body is URL-decoded as UTF-8 before it is parsed as JSON.
					String responses = URLDecoder.decode(
							responseContent.getResponseText(), "UTF-8");
					if (responses != null && !"".equals(responses)) {
						JSONObject jsonObject = JSONObject
								.fromObject(responses);
						String ret_code = jsonObject.getString("ret_code");
						// Only "0000" counts as success; other codes are first checked against the
						// signature.
						if ("0000".equals(ret_code)) {

							retMsg = jsonObject.getString("ret_msg");

							Message msg = mHandler
									.obtainMessage(626029);
							mHandler.sendMessage(msg);
						} else {
							// 校验签名
							String newSecret = Md5Util.getSign(jsonObject);
							String responseSecret = jsonObject
									.getString("signature");

							if (!newSecret.equals(responseSecret)) {
								Message msg = mHandler
										.obtainMessage(626002);
								mHandler.sendMessage(msg);

							} else {
								retMsg = jsonObject.getString("ret_msg");

								Message msg = mHandler
										.obtainMessage(626008);
								mHandler.sendMessage(msg);
							}
						}
					} else {
						// 告诉主界面响应数据为空
						Message msg = mHandler
								.obtainMessage(626003);
						mHandler.sendMessage(msg);

					}
				} else {
					// 告诉主界面请求服务器异常
					Message msg = mHandler
							.obtainMessage(626001);
					mHandler.sendMessage(msg);

				}
			}
		} catch (Exception e) {
			// A null action, bad JSON or a missing key all end here and are reported as 626008.
			e.printStackTrace();
			Message msg = mHandler.obtainMessage(626008);
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Runs in two steps. If the head post has flag "0" (not yet started), it reports a file count
	 * to the UI: the number of chosen images for an image post with noPhotoFlag "1", e.g. 3 images
	 * gives "3", or "1" for a video post. A worker thread then starts that post's upload.
	 */
	public void uploadAnyFile() {

		if (list != null && list.size() > 0) {
			if ("0".equals(list.get(0).getFlag())) {
				// 判断上传文件
				if ("0".equals(list.get(0).getVideoFlag())) {
					if ("1".equals(list.get(0).getNoPhotoFlag())) {
						int imgCount = 0;
						if (list.get(0).getsChosenLocalImageInfoList() != null
								&& list.get(0).getsChosenLocalImageInfoList()
										.size() > 0) {
							imgCount = list.get(0)
									.getsChosenLocalImageInfoList().size();
						}

						Message msg1 = mHandler
								.obtainMessage(
										626041,
										imgCount + "");
						mHandler.sendMessage(msg1);

					}
				} else {
					Message msg1 = mHandler
							.obtainMessage(
									626041,
									1 + "");
					mHandler.sendMessage(msg1);
				}
			}
		}

		// 接着上传
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					if (list != null && list.size() > 0) {
						Looper.prepare();
						if ("0".equals(list.get(0).getFlag())) {
							// 告诉activity隐藏ui
							callBackMain.onHideUploadFlag("0");
							// 判断上传文件
							if ("0".equals(list.get(0).getVideoFlag())) {
								// 更新标志
								list.get(0).setFlag("1");
								uploadFile(list.get(0));
							} else {
								// 更新标志
								list.get(0).setFlag("1");
								uploadVideoFile(list.get(0));

							}
						}

						// 上传已交给异步任务，此线程的消息循环随即结束
						Looper.myLooper().quit();
						Looper.loop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	// 上传视频
	public void uploadVideoFile(ClassDynamicInfoRo ro) {
		// With a network and a non-empty video path, this starts an upload task of type "1". Its
		// result arrives in uploadFileOperateResult.
		try {
			// 检测网络
			if (NetworkHelper.isNetworkAvailable(UploadFileService.this)) {
				List<String> pathFileList = new ArrayList<String>();
				if (ro != null && ro.getVideo() != null
						&& !"".equals(ro.getVideo())) {
					// 添加路径到list参数中
					pathFileList.add(ro.getVideo());

					// 异步上传
					OtherFileUploadTask task = new OtherFileUploadTask(
							UploadFileService.this,
							"http://upload.dynamics-host.example/uploadFlashImg", "1");
					ParmsEntity parms = new ParmsEntity();
					parms.setFlag(true);
					parms.setPathFileList(pathFileList);
					task.execute(parms);
				}
			} else {
				// 移除出栈
				list.remove(0);

			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure drops the head post.
			if (list != null && list.size() > 0) {
				// 移除出栈
				list.remove(0);
			}

		}

	}

	// 上传图片
	public void uploadFile(ClassDynamicInfoRo ro) {
		// With noPhotoFlag "0", it submits the text alone. Otherwise it uploads only the first
		// remaining chosen image. uploadFileOperateResult removes that image and calls back here,
		// so each task carries one image.
		try {
			// 检测网络
			if (NetworkHelper.isNetworkAvailable(UploadFileService.this)) {
				if ("0".equals(ro.getNoPhotoFlag())) {
					// 直接提交服务 不需要上传图片
					String requestAddClassGroupMsg = Md5Util
							.organizeAddClassDynamicOnlyWordMsg(ro);

					// 网络请求

					NetrequestServer requestServer = new NetrequestServer();
					// 移除出栈
					if (list != null && list.size() > 0) {
						// The head is removed before the request is sent. When the reply reaches
						// mHandler, uploadAnyFile then finds the next post at index 0.
						list.remove(0);
					}

					requestServer.requestServer(
							"http://interface.dynamics-host.example/mycen/interface/dynamic",
							requestAddClassGroupMsg, this);
				} else {
					// 需要上传图片

					List<String> pathFileList = new ArrayList<String>();
					if (ro.getsChosenLocalImageInfoList() != null
							&& ro.getsChosenLocalImageInfoList().size() > 0) {
						String testPath = ro.getsChosenLocalImageInfoList()
								.get(0).getPath();
						Bitmap bitmap = null;

						if (testPath != null && !"".equals(testPath)) {
							// The multiple is computed against a 1024 by 1024 bound. Only a value
							// above 1 decodes a scaled-down bitmap; otherwise bitmap stays null.
							int compressMul = FamilyOperateUtil
									.getCommpressMultiple(ro
											.getsChosenLocalImageInfoList()
											.get(0).getPath(), 1024f, 1024f);
							if (compressMul > 1) {
								// 按倍数压缩图片
								bitmap = FamilyOperateUtil.decodeUriAsBitmap(
										ro.getsChosenLocalImageInfoList()
												.get(0).getPath(), compressMul,
										1024, 1024);
							}

							// Reads the rotation from the file. With a positive degree it rotates
							// either the scaled bitmap or the original file.
							int dgree = FamilyOperateUtil
									.readPictureDegree(ro
											.getsChosenLocalImageInfoList()
											.get(0).getPath());
							if (dgree > 0) {
								if (bitmap != null) {
									bitmap = FamilyOperateUtil.degreeBitmap(
											bitmap, dgree);

								} else {

									bitmap = FamilyOperateUtil.degreeRealPathPic(
											ro.getsChosenLocalImageInfoList()
													.get(0).getPath(), dgree);

								}
							}
							// 得到要各式化的bitmap 生成图片
							if (bitmap != null) {
								// 获取缓存目录
								String newPathFile = Constant.APP_DIR
										+ File.separator + "cache"
										+ File.separator;
								File newDir = new File(newPathFile);
								if (!newDir.exists()) {
									// mkdir creates only the last directory, so Constant.APP_DIR
									// must already exist.
									newDir.mkdir();
								}

								// The unique key keeps each temporary file from overwriting an
								// earlier one.
								String tempFileName = FamilyOperateUtil
										.getUniqueKey() + ".png";
								FamilyOperateUtil.saveMyBitmap(newPathFile
										+ tempFileName, bitmap);
								pathFileList.add(newPathFile + tempFileName);
							} else {
								pathFileList.add(ro
										.getsChosenLocalImageInfoList().get(0)
										.getPath());
							}
						}
						// Metadata sent with the image: fixed id and type 23, the member id and
						// one size entry of "400,400".
						JSONObject json = new JSONObject();
						json.put("id", 23);
						json.put("type", 23);
						// If the user is still null after this, getUserid throws and the catch
						// drops the post.
						if (mUser == null) {
							mUser = UserUtil.getmUser();
						}
						json.put("member_id", mUser.getUserid());

						List imgSizelist = new ArrayList();
						imgSizelist.add("400,400");
						json.put("img", JSONArray.fromObject(imgSizelist));

						// 异步上传
						OtherFileUploadTask task = new OtherFileUploadTask(
								UploadFileService.this,
								"http://upload.dynamics-host.example/uploadImg", "0");
						ParmsEntity parms = new ParmsEntity();
						parms.setFlag(true);
						parms.setJson(json);
						parms.setPathFileList(pathFileList);
						task.execute(parms);
					}
				}
			} else {
				// 移除出栈
				if (list != null && list.size() > 0) {
					// 移除出栈
					list.remove(0);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			if (list != null && list.size() > 0) {
				// 移除出栈
				list.remove(0);
			}
		}

	}

	// 调用上传任务结果 视频 图象
	@Override
	public void uploadFileOperateResult(String result) {
		// Handles the task's result, a URL-encoded JSON array. For images, each element's
		// "original" becomes both thumb and path in the head's imgs. The first chosen image is
		// then removed and the remaining count is broadcast, e.g. 3 chosen gives "2". The next
		// image is then uploaded, or, when none is left, the whole post is submitted.
		try {
			if (list != null && list.size() > 0) {

				// 图片
				if ("0".equals(list.get(0).getVideoFlag())) {
					if (result != null && !"".equals(result)) {

						myArrays = JSONArray.fromObject(URLDecoder.decode(
								result, "UTF-8"));
						if (myArrays != null && myArrays.size() > 0) {
							for (int i = 0; i < myArrays.size(); i++) {
								JSONObject jsonObj = myArrays
										.getJSONObject(i);
								Map<String, String> img = new HashMap<String, String>();
								img.put("thumb",
										jsonObj.getString("original"));
								img.put("path",
										jsonObj.getString("original"));
								list.get(0).getImgs().add(img);
							}

							// 移除已经上传图片
							if (list.get(0).getsChosenLocalImageInfoList() != null
									&& list.get(0)
											.getsChosenLocalImageInfoList()
											.size() > 0) {
								// Removing the uploaded image is what moves the loop on, since
								// uploadFile always takes the first entry.
								list.get(0).getsChosenLocalImageInfoList()
										.remove(0);
								// 发通知
								Intent intent = new Intent(
										"com.talsarel.personreadbean.upload");
								Bundle mBundle = new Bundle();
								mBundle.putSerializable(
										"uploadCount",
										list.get(0)
												.getsChosenLocalImageInfoList()
												.size() + "");
								intent.putExtras(mBundle);
								// uploadCount is sent as a String.
								sendBroadcast(intent);

								if (list.get(0).getsChosenLocalImageInfoList() != null
										&& list.get(0)
												.getsChosenLocalImageInfoList()
												.size() > 0) {
									uploadFile(list.get(0));

								} else {
									// 没有图片了
									String requestAddClassGroupMsg = Md5Util
											.organizeAddClassDynamicMsg(list
													.get(0));
									// 网络请求

									NetrequestServer requestServer = new NetrequestServer();
									// 移除出栈
									if (list != null && list.size() > 0) {
										// Removed before the request so the handler's
										// uploadAnyFile reaches the next post.
										list.remove(0);
									}

									requestServer
											.requestServer(
													"http://interface.dynamics-host.example/mycen/interface/dynamic",
													requestAddClassGroupMsg,
													this);
								}
							}
						}

					} else {
						// 移除出栈
						list.remove(0);
						Message msg = mHandler.obtainMessage(626001);
						mHandler.sendMessage(msg);
					}
				} else if ("1".equals(list.get(0).getVideoFlag())) {
					// 视频
					if (result != null && !"".equals(result)) {

						myArrays = JSONArray.fromObject(URLDecoder.decode(
								result, "UTF-8"));

						List<Map<String, String>> img = new ArrayList<Map<String, String>>();

						if (myArrays != null && myArrays.size() > 0) {
							for (int i = 0; i < myArrays.size(); i++) {
								JSONObject jsonObj = myArrays
										.getJSONObject(i);

								// If several elements come back, the last "path" wins and replaces
								// the local video path.
								list.get(0).setVideo(jsonObj.getString("path"));
							}
						}

						String requestAddClassGroupMsg = Md5Util
								.organizeAddClassDynamicMsg(list.get(0));
						// 网络请求

						NetrequestServer requestServer = new NetrequestServer();
						// 移除出栈
						if (list != null && list.size() > 0) {
							list.remove(0);
						}

						// 告诉广播接受者 上传为0，但是真实还有其它请求服务器
						Intent intent = new Intent(
								"com.talsarel.personreadbean.upload");
						Bundle mBundle = new Bundle();
						// A video counts as one file, so "0" tells receivers no file remains,
						// though the post still waits for submission.
						mBundle.putSerializable("uploadCount", "0");
						intent.putExtras(mBundle);
						sendBroadcast(intent);

						requestServer
								.requestServer(
										"http://interface.dynamics-host.example/mycen/interface/dynamic",
										requestAddClassGroupMsg, this);
					} else {
						// 移除出栈
						list.remove(0);
						Message msg = mHandler.obtainMessage(626001);
						mHandler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			// Drops the head post and reports 626008, which also moves on to the next post.
			e.printStackTrace();
			if (list != null && list.size() > 0) {
				// 移除出栈
				list.remove(0);
			}
			mHandler.sendMessage(mHandler.obtainMessage(626008));
		}

	}

	/**
	 * Left empty; results arrive only through uploadFileOperateResult.
	 */
	@Override
	public void uploadResult(ParmsEntity parms) {

	}

	/**
	 * onCallBackMain receives "0" for success or a negative flag for an error, plus a notice.
	 * onUploadMain receives a file count. onHideUploadFlag receives "0" from the worker thread.
	 */
	public interface ServiceCallBackMainListener {
		void onCallBackMain(String flag, String notices);

		void onUploadMain(String flag);

		void onHideUploadFlag(String flag);
	}

	public ServiceCallBackMainListener getCallBackMain() {
		return callBackMain;
	}

	public void setCallBackMain(ServiceCallBackMainListener callBackMain) {
		this.callBackMain = callBackMain;
	}

	public List<ClassDynamicInfoRo> getList() {
		return list;
	}

	/**
	 * Replaces the whole queue. Processing starts from index 0 at the next uploadAnyFile call.
	 */
	public void setList(List<ClassDynamicInfoRo> list) {
		this.list = list;
	}

}
