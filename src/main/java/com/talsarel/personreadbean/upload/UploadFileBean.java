/*
 * Holds one upload task: the target url, the local file path and the form parameters as a JSON
 * string, plus an id, progress and status that other code updates as the upload runs. Both
 * parameter constructors end with the same paramsJson field; the UploadParams one builds it with
 * Gson. execute() creates an Uploader if none was set, attaches the observer stored through
 * setmObserver, then hands this bean and the url to uploadFile. addObserver only reaches an
 * Uploader that already exists, so an observer registered before execute has to go through
 * setmObserver.
 */
package com.talsarel.personreadbean.upload;

import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.util.Observer;

public class UploadFileBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public UploadFileBean() {
		super();
	}
	/**
	 * 构造一个文件上传bean
	 * @param url 文件上传地址
	 * @param filePath 文件路径
	 * @param paramsJson 附带文件上传的参数对应的json数据
	 */
	public UploadFileBean(String url,String filePath,String paramsJson) {
		// Both constructors reject a null url or path, but paramsJson may be null in the string
		// form.
		if (filePath==null||url==null) {
			throw new  IllegalArgumentException("参数无效");
		}
		this.url=url;
		this.paramsJson=paramsJson;
		this.filePath=filePath;
	}
	/**
	 * 构造一个文件上传bean
	 * @param url 文件上传地址
	 * @param filePath 文件路径
	 * @param params  文件上传时需要说明的属性
	 */
	public UploadFileBean(String url,String filePath,UploadParams params) {
		if (filePath==null||url==null) {
			throw new  IllegalArgumentException("参数无效");
		}
		this.url=url;
		this.filePath=filePath;
		// The params object is turned into JSON once here; changing it afterwards does not change
		// paramsJson.
		Gson gson = new Gson();
		String paramsJson=gson.toJson(params);
		this.paramsJson=paramsJson;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getParamsJson() {
		return paramsJson;
	}
	public void setParamsJson(String paramsJson) {
		this.paramsJson = paramsJson;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public Uploader getUploaderHandler() {
		return uploaderHandler;
	}
	public void setUploaderHandler(Uploader uploaderHandler) {
		this.uploaderHandler = uploaderHandler;
	}
	public long getProgress() {
		return progress;
	}
	public void setProgress(long progress) {
		this.progress = progress;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
     * 开始上传
     */
    public void execute(){
    	// A handler injected through setUploaderHandler is reused; otherwise a new Uploader is
    	// made on the first call.
    	if (uploaderHandler==null) {
			uploaderHandler=new Uploader();
		}
    	// The stored observer is added on each execute call, so repeated calls hand the same
    	// observer to the handler again.
    	if (mObserver!=null) {
			uploaderHandler.addObserver(mObserver);
		}
    	uploaderHandler.uploadFile(this,url);
    }
    public void addObserver(Observer _observer){
    	// Before execute has created a handler this does nothing, and the observer is dropped.
    	if (uploaderHandler!=null) {
			uploaderHandler.addObserver(_observer);
		}
    }
    
    /**
     * Returns 0 both for a null path and for a missing file, so callers cannot tell an empty file
     * from an unknown one.
     */
    public long getFileLength(){
    	if (filePath != null) {
    		File f=new File(filePath);
    		if (f != null&&f.exists()) {
				return f.length();
			}
		}
    	return 0;
    }
    public String getFileName(){
    	// The name is derived once and cached: "/sdcard/a/b.jpg" gives lastIndexOf 9 and
    	// substring(10) "b.jpg". A path with no slash gives index -1 + 1 = 0, the whole string. A
    	// later setFilePath does not change the cached name.
    	if (fileName==null) {
    		if (filePath != null) {
    			fileName=filePath.substring(filePath.lastIndexOf("/")+1);
    		}else{
    			fileName="未命名";
    		}
		}
    	return fileName;
    }
    public void setFileName(String fileName) {
		this.fileName = fileName;
	}
    public void setmObserver(Observer mObserver) {
		this.mObserver = mObserver;
	}
    public Observer getmObserver() {
		return mObserver;
	}
    private String url;// 文件上传地址
    /**
     * 附带文件上传的参数
     */
	private String paramsJson;
	private String filePath;	// 上传文件的路径
	private String fileName;    // 上传文件的文件名
	private long id;		// 文件的id
	private long progress=0;		// 上传进度
	private int status=-1; 	// 文件的状态：-1等待上传;0:上传成功;1正在上传;2暂停;3上传失败;4上传结束等待服务器响应
	
	// 上传处理器
	private Uploader uploaderHandler;
	private Observer mObserver;
}
