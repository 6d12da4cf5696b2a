/*
 * Uploads the pictures and videos listed in Cache.sChosenAlbumImageInfoList one at a time on the
 * IntentService worker thread, and reports status text through a Handler that a bound client
 * supplies with setmHandler. onHandleIntent copies the cached list into a queue, shrinks and
 * rotates each picture with operatePic, builds request parameters, posts the file with
 * requestUploadServer and writes the returned address back into the matching cache entry. The
 * counter count ties queue position, status text and cache index together, while isSendFlag
 * decides whether the final success message goes out. Several sends do not check the handler for
 * null, so it must be set before an intent is handled.
 */
package com.talsarel.personreadbean.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.talsarel.personreadbean.asyncTask.entiry.ParmsEntity;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.ro.UploadFileParmVo;
import com.talsarel.personreadbean.common.util.FamilyOperateUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class UploadPicOrVideoIntentService extends IntentService{

	private static final String TAG = UploadPicOrVideoIntentService.class.getSimpleName().toString();
	
	/**
	 * Status label prefix, chosen per item: type "0" picks the first label and any other type
	 * picks the second.
	 */
	private String fileNameType;
	
	/**
	 * Set by requestUploadServer to the last path that matched the upload type; it becomes both
	 * the request tag and the file posted. onHandleIntent declares a local of the same name, which
	 * hides this field there.
	 */
	private String filePath;
	
	/**
	 * Reset to true at the start of each intent and cleared by serverResultFail; the success
	 * message is sent only while it is still true.
	 */
	boolean isSendFlag = true;
	
	/**
	 * Returned from onBind so a bound client can reach the service instance and call setmHandler
	 * on it.
	 */
	private MyBinder myBinder = new MyBinder();
	
	private User loginResponseInfo;
	
	private HttpClient httpClient;
	
	/**
	 * Filled from the cache in cache order, so polling keeps queue position equal to the cache
	 * index held in count.
	 */
	private Queue<PhotoInfo> uploadFileList = new LinkedList<PhotoInfo>();
	
	/**
	 * Zero-based index of the item being handled, used as the cache index and, plus one, as the
	 * number shown in status text.
	 */
	private int count = 0;
	
	private Handler mHandler;
	
	public class MyBinder extends Binder {
        public UploadPicOrVideoIntentService getService1() {
            return UploadPicOrVideoIntentService.this;
        }
	}
	
	public UploadPicOrVideoIntentService() {
		super("UploadPicOrVideoIntentService");
	}
	
	public void MyMethod(){
		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Read once when the service is created; organizeUploadMsg takes member_id from it.
		if(null == loginResponseInfo){
			loginResponseInfo = UserUtil.getmUser();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		try {
			
			PhotoInfo photoInfo = null;
			List<String> pathFileList = null;
			UploadFileParmVo uploadFileParmVo = null;
			String filePath = null;
			
			
			String type = null;
			String path = null;
			
			// A fresh client is built for every intent, and the finally block shuts down its
			// connection manager.
			httpClient = new DefaultHttpClient(); 
			httpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1); 
			httpClient.getParams().setParameter("http.connection.timeout", 30000); 
		
			isSendFlag = true;
			// Stays 0 when the cache is empty, which turns off the write-back guard further down.
			int num = 0;
			
			if(Cache.sChosenAlbumImageInfoList != null && Cache.sChosenAlbumImageInfoList.size() > 0){
				
				uploadFileList.clear();
				count = 0;
				num = Cache.sChosenAlbumImageInfoList.size();
				
				for(int i = 0; i < num; i++){
					uploadFileList.add(Cache.sChosenAlbumImageInfoList.get(i));
				}
			}
			
			if(uploadFileList != null && uploadFileList.size() > 0){
				
				while(uploadFileList.size() > 0){
					
					photoInfo = uploadFileList.poll();
					
					pathFileList = new ArrayList<String>();
					
					uploadFileParmVo = new UploadFileParmVo();
					
					type = photoInfo.getType();
					
					filePath = photoInfo.getPhoto_path();
					
					path = photoInfo.getPhoto_thumb();
					
					ParmsEntity parms = new ParmsEntity();
					
					File file = new File(filePath);
					
					if(type.equals("0")){
						fileNameType = "图片";
					}else{
						fileNameType = "视频";
					}
					
					// A missing file gets a status message and still advances count, so later
					// items keep lining up with their cache positions; no request is made for it.
					if(!file.exists()){
						mHandler.sendMessage(mHandler.obtainMessage(110,fileNameType + (count + 1) + ":正在上传" ));
						count++;
						continue;
					}
					
					mHandler.sendMessage(mHandler.obtainMessage(110, fileNameType + (count + 1) + ":正在上传0%"));
					
					// A video is sent from its original path with the value object's own JSON. A
					// picture is replaced by its compressed copy, and organizeUploadMsg builds a
					// new value object around the same path list.
					if(null != type && "1".equals(type)){  //证明传的为视频
						
						pathFileList.add(filePath);
						uploadFileParmVo.setPathFileList(pathFileList);
						parms.setJson(uploadFileParmVo.getJson());
						
					}else{   //证明传在的为图片，再压缩
						
						path = operatePic(filePath);
						
						pathFileList.add(path);
						uploadFileParmVo.setPathFileList(pathFileList);
					
						uploadFileParmVo = organizeUploadMsg(pathFileList);
						
						parms.setJson(uploadFileParmVo.getJson());
					}
					
					parms.setFlag(true);
					parms.setPathFileList(uploadFileParmVo.getPathFileList());
					
					String result = null;
					
					if (parms.getPathFileList() != null
							&& parms.getPathFileList().size() > 0) {
						
						if(null != type && "0".equals(type)){
							
							result = requestUploadServer(parms,"0");
							
							// An empty reply, or a reply with no usable address, ends the whole
							// loop. Later items are not uploaded, and isSendFlag being false
							// blocks the success message.
							if(result == null || "".equals(result)){
								serverResultFail();
								break;
							}
							String piturePath = operateServerResult(result);
							if("".equals(piturePath)){
								serverResultFail();
								break;
							}
							// Writes back only for items that came from the cache. Example: with 3
							// cached items and count 2, entry 2 gets the new address.
							if(num > count){
								
								// A relative path returned by the server gets the media host
								// prefix, while a value that already contains "http" is kept as it
								// is.
								if(piturePath.indexOf("http")<=-1){
									piturePath = "http://static.media-host.example/"+piturePath;
								}
								Cache.sChosenAlbumImageInfoList.get(count).setPhoto_path(piturePath);
								// For pictures, the thumbnail becomes the local compressed file
								// that was uploaded.
								Cache.sChosenAlbumImageInfoList.get(count).setPhoto_thumb(pathFileList.get(0));
							}
							
						}else if(null != type && "1".equals(type)){
							result = requestUploadServer(parms,"1");
							if(result == null || "".equals(result)){
								serverResultFail();
								break;
							}
							String piturePath = operateServerResult(result);
							if("".equals(piturePath)){
								serverResultFail();
								break;
							}
							if(num > count){
								
								if(piturePath.indexOf("http")<=-1){
									piturePath = "http://static.media-host.example/"+piturePath;
								}
								
								Cache.sChosenAlbumImageInfoList.get(count).setPhoto_path(piturePath);
							}
						}
					} 
					
					count++;
				}
				
				
				if(isSendFlag && mHandler != null){
					Message msg = mHandler.obtainMessage(626092, "上传成功");
					mHandler.sendMessage(msg);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			if(mHandler != null){
				Message msg = mHandler.obtainMessage(626093, "不明异常");
				mHandler.sendMessage(msg);
			}
		} finally{
			
			if(httpClient != null && httpClient.getConnectionManager() != null){
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
	
	/**
	 * 发送请求上服务器
	 * @param bean
	 * @param flag "0"为图片，"1"为视频
	 * @return
	 */
	private String requestUploadServer(ParmsEntity bean,String flag) {
		
		// The empty-string default is returned when the bean or path list is absent, when a call
		// throws, or when no response arrives; the caller treats it as failure.
		String result = "";
		
		String targetURL = null;
		
		if (bean != null) {
			
			try {
				if (bean.getPathFileList() != null && bean.getPathFileList().size() > 0) {
					MultipartEntityBuilder entitys = MultipartEntityBuilder.create();
				
					for(int i = 0; i < bean.getPathFileList().size(); i++){
						
						// With flag "0", only paths without "mp4" are kept. With flag "1", only
						// paths where "mp4" appears after the first character are kept. When
						// several paths match, the last one sets targetURL and filePath.
						if("0".equals(flag)){  //证明上传的为图片
							if(null != bean.getPathFileList().get(i) 
									&& bean.getPathFileList().get(i).indexOf("mp4") < 0 ){
								entitys.addPart("file", new FileBody(new File(bean.getPathFileList().get(i))));
								
								// The picture's JSON parameters travel UTF-8 URL-encoded in the
								// query string.
								targetURL = "http://upload.media-host.example/uploadImg?param=" + URLEncoder.encode(bean.getJson().toString(), "UTF-8");
								filePath = bean.getPathFileList().get(i);
								
							}
						}else if("1".equals(flag)){  //上传的是视频，需要截图
							
							if(null != bean.getPathFileList().get(i) 
									&& bean.getPathFileList().get(i).indexOf("mp4") > 0){
								entitys.addPart("file", new FileBody(new File(bean.getPathFileList().get(i))));
								
								targetURL = "http://upload.media-host.example/uploadFlashImg?id=3&type=3&operate=screenshot";
								filePath = bean.getPathFileList().get(i);
							}
						}
					}
					
					// execute() blocks until the reply arrives, and MergeListener receives upload
					// progress along the way; the body is read as a string here.
					Response response = OkHttpUtils.post(targetURL).tag(filePath).params("file",new File(filePath)).
							setCallback(new MergeListener()).execute();
						
					if(response != null){
						result = response.body().string();
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	
	/**
	 * Turns upload progress into status messages that number the item from the shared count.
	 */
	private class MergeListener extends AbsCallback<String>{
		
		private long lastRefreshUiTime = System.currentTimeMillis();
		
		@Override
		public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
			System.currentTimeMillis();
			
			// Scales the 0 to 1 fraction to a whole percent by truncation, so 0.456 becomes 45.
			int progress2=(int)(progress*100);
			mHandler.sendMessage(mHandler.obtainMessage(110,"图片"+(count+1)+":正在上传"+progress2+"%"));
		}

		@Override
		public void onResponse(boolean isFromCache, String t, Request request,
				Response response) {
			
		}
		
		@Override
		public String parseNetworkResponse(Response response) throws Exception {
			// The result is read from the response in requestUploadServer, so no parsed value is
			// needed here.
			return null;
		}
	}
	
	
	/**
	 * 将组织好的参数和文件路径集合存为UploadFileParmVo对象
	 * @param pathFileList
	 * @return 
	 */
	private UploadFileParmVo organizeUploadMsg(List<String> pathFileList){
		// If building the JSON throws, the object is returned without it.
		UploadFileParmVo uploadFileParmVo = new UploadFileParmVo();
				
		try {
			
			JSONObject json = new JSONObject();
			
			// id and type are fixed at 23, and img carries one size entry, "360,480", as a
			// one-element array.
			json.put("id",23);
			json.put("type",23);
			
			json.put("member_id",loginResponseInfo.getUserid());
			
			List<String> parmList = new ArrayList<String>();
			
			parmList.add("360,480");
			
			json.put("img", JSONArray.fromObject(parmList));
			
			uploadFileParmVo.setJson(json);
			uploadFileParmVo.setPathFileList(pathFileList);
			uploadFileParmVo.setUid("1000");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uploadFileParmVo;
	}
	
	/**
	 * Marks the batch as failed so no success message follows, and tells the client why.
	 */
	private void serverResultFail(){
		isSendFlag = false;
		if(mHandler != null){
			Message msg = mHandler.obtainMessage(626093, "上传响应异常");
			mHandler.sendMessage(msg);
		}
	}
	
	private String operateServerResult(String result){
		String picture_path = "";
		try {
			
			if(null != result && !"".equals(result)){
				
				// The reply is URL-decoded as UTF-8 and parsed as a JSON array. Only the first
				// element's "original" field is read, and any failure leaves the empty string.
				JSONArray myArrays = JSONArray.fromObject(URLDecoder.decode(result,"UTF-8"));
				
				if(null != myArrays && myArrays.size() > 0){
					int count = myArrays.size();
					
					if(null != myArrays && count > 0){
						for(int i = 0; i < count;){
							JSONObject object = myArrays.getJSONObject(i);
							
							picture_path = object.getString("original");
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return picture_path;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	
	// 压缩并按角度旋转图片，保存到缓存目录，返回新文件路径
	private String operatePic(String imgPath) {
				
				String url = imgPath;

				if (null != imgPath && !"".equals(imgPath)) {

					Bitmap bitmap = null;
					// Gets a shrink factor for a 3472 by 3472 bound; the picture is decoded
					// smaller only when the factor exceeds 1.
					int n = FamilyOperateUtil
							.getCommpressMultiple(imgPath, 3472.0F, 3472.0F);
					if (n > 1) {
						bitmap = FamilyOperateUtil.decodeUriAsBitmap(imgPath, n);
					}

					int dgree = FamilyOperateUtil.readPictureDegree(imgPath);
					// Rotates the shrunk bitmap if there is one, otherwise loads the file already
					// rotated. If neither shrinking nor rotation happens, the original path is
					// returned.
					if (dgree > 0) {
						if (bitmap != null) {
							bitmap = FamilyOperateUtil.degreeBitmap(bitmap, dgree);
						} else {
							bitmap = FamilyOperateUtil.degreeRealPathPic(imgPath, dgree);
						}
					}
					
					if (null != bitmap) {
						String newPathFile = FamilyConstant.APP_DIR
								+ File.separator + "cache" + File.separator;
						File newDir = new File(newPathFile);
						if (!newDir.exists()) {
							newDir.mkdirs();
						}

						// The copy is saved as PNG under the app's cache directory with a unique
						// name, and the bitmap is then recycled to free its pixels.
						String newFileName = FamilyOperateUtil.getUniqueKey()
								+ ".png";
						FamilyOperateUtil.saveMyBitmap(newPathFile + newFileName,
								bitmap);
						
						url = newPathFile + newFileName;
					}
					if (null != bitmap) {
						if(!bitmap.isRecycled()){
							bitmap.recycle();
						}
					} 
					bitmap = null;
					
					System.gc();
				}
				
				return url;
	}
}
