/*
 * Constants shared by screens and services: action strings, activity result codes, extra keys and
 * task-state numbers. They are grouped in the nested classes Actions, ActivityResult, Keys and
 * Types, plus top-level key names such as url, id, progress and error details. Types gives each
 * task state a distinct int from 0 to 12, though not in declaration order (START is 2, PAUSE is 3,
 * DELETE is 4), so a new state needs an unused number.
 */
package com.talsarel.personreadbean.constant;

/**
 * 页面跳转常量类
 * 
 */
public class MyIntentsCons {
	
	/**需要获取注册结果的Action*/
	public class Actions{
		/**
		 * Two actions hold full class names of the download and upload services, while REGISTE and
		 * GETPASSWD are short plain strings; all four are distinct.
		 */
		public final static String SERVICE_DOWNLOAD="com.talsarel.personreadbean.service.DownloadService";
		public final static String SERVICE_UPLOAD="com.talsarel.personreadbean.service.UploadService";
		public final static String REGISTE = "regist";
		public final static String GETPASSWD = "getpasswd";
	}
	
	/**需要获取结果的activity*/
	public class ActivityResult{
		//注册返回码
		public final static int REGISTE_OK=1;
		//找回密码返回码
		public final static int GETPASSWD_OK=2;
	}
	
    /**
     * Keys are the strings "1" to "16", one per constant, so two keys differ only by that number;
     * reusing a number would make two keys equal.
     */
    public class Keys{
		//fistFragment返回位置
		public static final String FistFragment_ISBACK_FROMINVITE="1";
		//获取密码第一步手机号key
		public static final String GetpasswdFragment_InputPhone="2";
		//获取密码第一步倒计时key
		public static final String GetpasswdFragment_COUNTDOWN="3";
		//设置修改城市字段的按钮key
		public static final String SET_HOME_CITY="4";
		//设置修改省份字段的按钮key
		public static final String SET_HOME_PROVINCE="5";
		//(addressMessageFragment传值给city|Province)省份ID
		public static final String PROVINCE_ID="6";
		//(addressMessageFragment传值给city|Province)城市ID
		public static final String CITY_ID="7";
		//(setHomeCity|SetHomeProvince  传值给addresMessageFragment)用户 
		public static final String USER="8";
		//切换界面key
		public static final String DATA="9";
		//切换界面key
		public static final String DATALIST="10";
		//listviewindex
		public static final String LIST_INDEX="11";
		//dowsjsonfilepath
		public static final String JSON_FILE_PATH="12";
		//数量
		public static final String COUNT="13";
		//切换账号
		public static final String CHANGE_ACCOUNT="14";
		//是否删除
		public static final String IS_DEL="15";
		//里程字段key
		public static final String MILE_BABY_FLAG="16";
		
	}
    /**任务状态类型*/
    public class Types{
    	//任务进行状态
    	public static final int PROCESS = 0;
    	//完成状态
    	public static final int COMPLETE = 1;
    	//暂停状态
    	public static final int PAUSE = 3;
    	//开始状态
    	public static final int START = 2;
    	//继续状态
    	public static final int CONTINUE = 5;
    	//删除状态
    	public static final int DELETE = 4;
    	//添加状态
    	public static final int ADD = 6;
    	//添加文件并立刻执行状态
    	public static final int ADD_FILES_SINGLE_TASK = 7;
    	//添加文件列表
    	public static final int ADD_LIST = 8;
    	//停止状态
    	public static final int STOP = 9;
    	//下载错误
    	public static final int ERROR = 10;
    	//获得上传Activity界面信息
    	public static final int GET_STATUS_UI = 11;
		//取消上传Activity界面信息
    	public static final int CANCEL_STATUS_UI = 12;
    }
    
    /**
     * These top-level keys, unlike those in Keys, are descriptive lowercase strings, so they
     * cannot clash with the numeric Keys values.
     */
    public static final String TYPE="type";
    //activity跳转key
    public static final String PARAMS = "params";
    //文件url
    public static final String URL = "url";
    //文件id
    public static final String ID = "id";
    //是否处于暂停状态
    public static final String IS_PAUSED = "is_paused";
    //下载信息
    public static final String DOWNLOAD_DATA = "download_data";
    //上传信息
    public static final String UPLOAD_DATA = "upload_data";
    //上传文件List
    public static final String UPLOAD_LIST_DATA = "upload_list_data";
    //进度
    public static final String PROCESS_PROGRESS = "process_progress";
    //速度
    public static final String PROCESS_SPEED = "process_speed";
    //错误码
    public static final String ERROR_CODE = "error_code";
    //信息
    public static final String ERROR_INFO = "error_info";
}
