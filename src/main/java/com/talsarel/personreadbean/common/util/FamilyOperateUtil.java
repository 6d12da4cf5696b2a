/*
 * Static helpers for an Android app that load image files as reduced Bitmaps, rotate them by their
 * EXIF orientation, compress and save them, format dates, rewrite image paths to a thumbnail form,
 * match the current time against comma-separated "HH:mm-HH:mm" windows, and build an upload
 * parameter object for the current user. The image loaders decode in two passes: a first decode
 * with inJustDecodeBounds fills only outWidth and outHeight, then the options are changed and the
 * file is decoded again. The class has no fields, and each date formatter is created inside the
 * call that uses it.
 */
package com.talsarel.personreadbean.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.talsarel.personreadbean.common.pojo.RecordTimer;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.ro.ClassDynamicInfoRo;
import com.talsarel.personreadbean.common.ro.UploadFileParmVo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class FamilyOperateUtil {
	public static String getCurrentTime(){
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");//设置日期格式
		System.out.println(df.format(new Date()));// new Date()为获取当前系统时间
		return df.format(new Date());
	}

	//获取后缀名
	public static  String getPrefixName(String fileName){
		String prefix="";
		if(fileName!=null&&!"".equals(fileName)){
			// With no dot, lastIndexOf gives -1, so the whole name is returned; "a.tar.gz" gives
			// "gz".
			prefix=fileName.substring(fileName.lastIndexOf(".")+1);
		}
		return prefix;
	}

	public static  synchronized String getUniqueKey() {
		// The key is the current time with 17 digits; calls within the same millisecond return
		// equal keys.
		SimpleDateFormat lformat=new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return lformat.format(new Date());
	}
	/*
	 * 功能：获取压缩倍数
	 */
	public static int getCommpressMultiple(String srcPath,float hh,float ww){
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		//只读取图片尺寸，不解码像素
		newOpts.inJustDecodeBounds = true;  
		BitmapFactory.decodeFile(srcPath,newOpts);//此时返回为空  
		System.out.println("decode"+newOpts.outWidth+"h"+newOpts.outHeight);
		int be = 1;//be=1表示不缩放  
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// Only the longer side is checked against its own limit: for 3000x2000 with ww=1000 and
		// hh=800, w>h, so be=divisionResult(3000,1000)=4.
		if (w >ww||h>hh){
			if(w>h){
				be=divisionResult(w,ww);
			}else{
				be=divisionResult(h,hh);
			}
		}
		newOpts.inJustDecodeBounds = false;
		return be;
	}

	//求整
	private static int divisionResult(float w, float ww) {
		int c=1;
		// Ratios below 1.3 keep 1, meaning no scaling; otherwise the ratio plus one is truncated,
		// so 3000/1000 gives 4 and 1300/1000 gives 2.
		if(w/ww>=1.3){
			c=(int)(w/ww+1);
		}
		return c;
	}

	/*
	*设置显示图标，
	* 需要回收

	* */
	public static Bitmap decodeUriAsBitmap(String path,int width,int height){
		Bitmap bitmap = null;
		InputStream is = null;

		try {
			BitmapFactory.Options options=new BitmapFactory.Options();

			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path,options);

			// Integer division, so width and height must be non-zero; the smaller ratio, clamped
			// to at least 1, becomes inSampleSize, e.g. 4000x3000 into 1000x1000 gives 4 and 3, so
			// 3.
			int scalWidth=options.outWidth/width;
			int scalHeight=options.outHeight/height;
			if(scalWidth<=0)
				scalWidth=1;
			if(scalHeight<=0)
				scalHeight=1;
			if(scalWidth>scalHeight)
				options.inSampleSize = scalHeight;
			else{
				options.inSampleSize = scalWidth;
			}
			options.inPurgeable = true;
			options.inInputShareable = true;

			// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inJustDecodeBounds = false;




			// The stream is opened only for the second pass; the bounds pass read the file by
			// path.
			is=new FileInputStream(new File(path));
			SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(BitmapFactory.decodeStream(is, null, options));
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			bitmap  = softReference.get();
		}catch(OutOfMemoryError err){
			err.printStackTrace();
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			System.gc();
		}catch (FileNotFoundException ef) {
			ef.printStackTrace();
		}

		return bitmap;
	}



	/**
	 * 按质量压缩图片，超过阈值时每次降低10的质量
	 */
	public static Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中

		int options = 100;
		// 1228800 bytes is 1200 KiB. The first pass repeats quality 100, each pass lowers quality
		// by 10, and the lowest quality tried is 10.
		while ( baos.toByteArray().length>1228800 && options>0) {	//循环判断压缩后图片是否超过阈值,超过继续压缩
			baos.reset();//重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;//每次都减少10
		}

		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
		// The result is decoded from the JPEG bytes, so it is a new Bitmap and the caller's image
		// is left unchanged.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	//从sd卡上读取图片
	public static Bitmap getDiskBitmap(String pathString)
	{
		Bitmap bitmap = null;
		try
		{
			File file = new File(pathString);
			// Returns null when the file is absent or decoding throws; the exception is swallowed.
			if(file.exists())
			{
				bitmap = BitmapFactory.decodeFile(pathString);
			}
		} catch (Exception e)
		{
		}

		return bitmap;
	}
	/*
	*
	* 功能：decodeUriAsBitmap根据路径获取图片，并按采样率缩放
	* */
	@SuppressWarnings("deprecation")
	public static Bitmap decodeUriAsBitmap(String path,int inSampleSize){
		Bitmap bitmap = null;

		try {
			BitmapFactory.Options options=new BitmapFactory.Options();

			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path,options);

			int ww = options.outWidth;
			int hh = options.outHeight;

			options.inSampleSize = inSampleSize;
			options.inPurgeable = true;
			options.inInputShareable = true;



			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inJustDecodeBounds = false;




			WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, options));
			// The sampled bitmap is rescaled to the original size divided by inSampleSize, e.g.
			// 4000x3000 with 4 gives 1000x750. Any exception, such as inSampleSize 0, gives null.
			bitmap  = Bitmap.createScaledBitmap(weak.get(),ww/inSampleSize,hh/inSampleSize,true);

		}catch(Exception e){
			e.printStackTrace();
			System.gc();
		}

		return bitmap;
	}

	/*
	* 功能：按采样率读取图片，再按比例缩小到不超过 width*height
	* */
	public static Bitmap decodeUriAsBitmap(String path,int inSampleSize,int width,int height){
		Bitmap bitmap = decodeUriAsBitmap(path, inSampleSize);
		if (bitmap != null && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
			// The smaller ratio keeps the aspect ratio: 1000x750 into 800x800 uses 0.8, giving
			// 800x600. Images already within bounds are returned as they are and are never
			// enlarged.
			float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
		return bitmap;
	}

	/*
	* 功能：计算图片的旋转角，若无旋转那么返回0
	*/
	public static int readPictureDegree(String path) {
		int degree  = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// A missing tag reads as ORIENTATION_NORMAL. That value, the flip and transpose
			// values, and a read failure all give 0.
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree  = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree  = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree  = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/*
	*
	* 功能：旋转图片，角度为0时返回null
	* 
	* */
	public static Bitmap degreeRealPathPic(String realPath, int degree){
		Bitmap bitmap = null;
		// Degree 0, or a file that cannot be decoded, returns null, so callers must fall back to
		// the unrotated image.
		if(degree!=0){

			Matrix matrix=new Matrix();
			matrix.postRotate(degree);
			// Decodes the file at full resolution in RGB_565, with no sampling.
			Bitmap temp = FamilyOperateUtil.convertToBitmap(realPath);

			if(temp!=null){
				bitmap =Bitmap.createBitmap(temp, 0, 0,temp.getWidth(),temp.getHeight(), matrix, true);
			}

		}
		return bitmap;
	}

	/*
	* 功能：旋转图片，角度为0时返回null
	* 
	* */
	public static Bitmap degreeBitmap(Bitmap temp, int degree){
		Bitmap bitmap = null;
		if(degree!=0){

			Matrix matrix=new Matrix();
			matrix.postRotate(degree);

			if(temp!=null){
				// The input bitmap is not recycled; the rotated copy is a separate object.
				bitmap =Bitmap.createBitmap(temp, 0, 0,temp.getWidth(),temp.getHeight(), matrix, true);
			}

		}
		return bitmap;
	}



	/*
	* 提取地址转化为Bitmap
	*/
	public static Bitmap convertToBitmap(String path) {  

		BitmapFactory.Options opts=new BitmapFactory.Options();

		opts.inPreferredConfig = Bitmap.Config.RGB_565;

		opts.inJustDecodeBounds = false;
		WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));
		Bitmap decoded = weak.get();
		// Null when decoding fails; otherwise a Bitmap is built from the decoded one with
		// Bitmap.createBitmap.
		return decoded == null ? null : Bitmap.createBitmap(decoded); 
	}

	/*
	* 临时保存临时头像文件
	*
	* */
	public static void saveTempMyBitmap(String pathName,Bitmap b){
		try {
			File f = new File(pathName);
			FileOutputStream fOut =  new FileOutputStream(f);
			// PNG is lossless, so quality 60 has no effect on the output. An existing file is
			// overwritten, and failures are only printed, so the caller cannot detect them.
			b.compress(Bitmap.CompressFormat.PNG, 60, fOut);
			fOut.flush();
			fOut.close();
			System.gc();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}		
	}
	/*
	 * 
	 * 功能：保存图片，保存不失真
	 * 
	 * */
	public static void saveMyBitmap(String pathName,Bitmap b){
		try {
			File f = new File(pathName);
			FileOutputStream fOut =  new FileOutputStream(f);
			// Same as saveTempMyBitmap; failures are printed and not reported to the caller.
			b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
			System.gc();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}		
	}

	public static final String getDateFormatStr(Date strDate,String format){

		String newDateStr="";

		// A null date gives an empty string.
		if(strDate!=null){

			SimpleDateFormat  sdf=new SimpleDateFormat(format);

			newDateStr=sdf.format(strDate);

		}

		return newDateStr;

	}

	public static UploadFileParmVo operateUploadMessage(List<String> pathFileList,ClassDynamicInfoRo ro){
		UploadFileParmVo uploadFileParmVo = null;
		try {
			User mUser = null;
			JSONObject json = new JSONObject();
			json.put("id", 23);
			json.put("type", 23);
			// mUser is always null here, so the user is always read from UserUtil.
			if(mUser==null)
				mUser = UserUtil.getmUser();
			String userid = mUser.getUserid();
			json.put("member_id", userid);
			List parmList = new ArrayList();
			// The img array holds a single fixed entry, "290,290".
			parmList.add("290,290");

			json.put("img", JSONArray.fromObject(parmList));

			uploadFileParmVo = new UploadFileParmVo();
			uploadFileParmVo.setJson(json);
			uploadFileParmVo.setPathFileList(pathFileList);
			// An exception before the object is created returns null; if ro is null, the object is
			// already built and is returned without a uid.
			uploadFileParmVo.setUid(ro.getUid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uploadFileParmVo;
	}

	/** 
	 * 递归遍历目录（跳过mp4文件），任一子项处理失败时返回false
	 */
	public static boolean deleteDir(File dir) {
		// Walks children depth first. Plain files return true without being touched, and the walk
		// stops at the first child that returns false.
		boolean result = true;
		if ( dir.isDirectory()) {
			String[] children = dir.list();
			//递归处理目录中的子目录
			for (int i = 0; i < children.length; i++) {
				if(children[i]!=null&&!"".equals(children[i])){
					//排除关于业务要保存的文件
					if(children[i].lastIndexOf("mp4")>=0){
						continue;
					}
					boolean success = deleteDir(new File(dir, children[i]));
					if (!success) {
						result =  false;
						break;
					}
				}
			}
		}
		return result;
	}

	//删除一个空的目录
	public static void doDeleteEmptyDir(String dir)
	{
		// File.delete fails on a non-empty directory; the outcome is only printed.
		boolean success = (new File(dir)).delete();
		if (success)
		{
			System.out.println("Successfully deleted empty directory: " + dir);
		}
		else
		{
			System.out.println("Failed to delete empty directory: " + dir);
		}
	}

	/*
	* 转化成字符串
	* */
	public static String getJsonString(Object o){
		String dates = "";
		// Null gives an empty string; otherwise the value comes from toString.
		if(o!=null)
			dates = o.toString();

		return dates;
	}
	/*
	 *功能：改变图片的路径
	*/
	public static String changeImgPath(String imgPath,String width,String height){
		String newImgPath = "";

		if(imgPath!=null&&!"".equals(imgPath)){
			int currentPostion = imgPath.lastIndexOf(".");	
			// A path with no dot, or with a dot only at index 0, yields an empty string.
			if(currentPostion>0){
				String exteName = imgPath.substring(currentPostion);
				String temp = "_type=2_"+width+"_"+height+exteName;
				// "/original/a.jpg" with 800 and 1280 gives "/thumbnail/a_type=2_800_1280.jpg";
				// replaceAll replaces every "original" in the path.
				newImgPath =  (imgPath.substring(0,currentPostion)+temp).replaceAll("original","thumbnail");
			}
		}
		return newImgPath;
	}

	/*
	 * 功能：对原始的图片路径进行转化
	*/
	public static String operateImgPath(String imgPath){
		String tempImgPath = imgPath;
		if(tempImgPath!=null&&!"".equals(tempImgPath)){
			File f = new File(imgPath);
			// Rewrites only paths without the "_type=2_" marker that do not exist on disk, so
			// local files and already rewritten paths come back unchanged.
			if(tempImgPath.indexOf("_type=2_")<0&&!f.exists()){
				String tempWidth = "800";
				String tempHeight = "1280";
				tempImgPath = FamilyOperateUtil.changeImgPath(imgPath, tempWidth, tempHeight);
			}
		}
		return tempImgPath;
	}

	/*
	* 功能：计算推送时间与当前时间的差，同组时间 ：计算到结束节点的差
	* 
	* 
	*/
	public static long getDifference(String current_time,String time,long diffTime) {
		long differenceTime = 0;
		String[] homerSecs  = time.split(",");

		System.out.println("current_time:"+current_time);
		String currentHomers[] = current_time.split(":");
		// Times are parsed as "HH:mm" into seconds since midnight. Malformed input throws, since
		// parse and index errors are not caught.
		long currentTime = Integer.parseInt(currentHomers[0])*60*60+Integer.parseInt(currentHomers[1])*60;
		if(homerSecs!=null&&homerSecs.length>0){
			for(int i=0;i<homerSecs.length;i++){
				String[] homerS = homerSecs[i].split("-");

				String[] startHomers = homerS[0].split(":");
				String[] endHomers = homerS[1].split(":");
				RecordTimer timer = new RecordTimer();
				long startTime = Integer.parseInt(startHomers[0])*60*60+Integer.parseInt(startHomers[1])*60;
				long endTime = Integer.parseInt(endHomers[0])*60*60+Integer.parseInt(endHomers[1])*60;
				// Bounds are inclusive and a later matching window overwrites an earlier one.
				// Current 09:00 in 08:00-09:30 with diffTime 0 gives 34200-32400+60=1860; no match
				// gives 0.
				if(currentTime>=startTime&&currentTime<=endTime){
					differenceTime = endTime-currentTime-diffTime+60;
					System.out.println("home:"+startHomers[0]+"min:"+startHomers[1]);
				}
			}
		}
		return differenceTime;
	}
	/*
	* 功能：找出包含当前时间（加上时间差）的时间段
	*
	*
	*/
	public static List<RecordTimer> operateFunch(String current_time,String time,long diffTime) {
		List<RecordTimer> list = new ArrayList<RecordTimer>();
		String[] homerSecs  = time.split(",");

		String currentHomers[] = current_time.split(":");
		long currentTime = Integer.parseInt(currentHomers[0])*60*60+Integer.parseInt(currentHomers[1])*60;
		// diffTime is added before matching, unlike getDifference, where it is subtracted from the
		// result.
		currentTime+=diffTime;
		if(homerSecs!=null&&homerSecs.length>0){
			for(int i=0;i<homerSecs.length;i++){
				String[] homerS = homerSecs[i].split("-");

				String[] startHomers = homerS[0].split(":");
				String[] endHomers = homerS[1].split(":");
				RecordTimer timer = new RecordTimer();
				long startTime = Integer.parseInt(startHomers[0])*60*60+Integer.parseInt(startHomers[1])*60;
				long endTime = Integer.parseInt(endHomers[0])*60*60+Integer.parseInt(endHomers[1])*60;
				// Every window containing the shifted time is collected, with start and end in
				// seconds; no match gives an empty list.
				if(currentTime>=startTime&&currentTime<=endTime){
					timer.setStart(startTime);
					timer.setEnd(endTime);
					list.add(timer);
					System.out.println("home:"+startHomers[0]+"min:"+startHomers[1]);
				}
			}
		}
		return list;
	}



	/*
	* 功能：追加类容到文件
	*/
	public static void appendCreateFile(String fileName,String content) {
	       
         try {
        	// Append mode creates the file if it is absent and otherwise adds to its end; IO
        	// errors are printed and swallowed.
        	FileWriter writer = new FileWriter(fileName,true);
        	writer.write(content);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
