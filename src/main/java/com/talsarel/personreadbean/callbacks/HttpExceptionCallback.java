/*
 * Receives HTTP request failures sorted by kind. Four handlers get the caught exception; the
 * no-response and missing-file cases arrive without one, so there is no cause to inspect for
 * those.
 */
package com.talsarel.personreadbean.callbacks;

public interface HttpExceptionCallback {

	/**
	 * 网络不通异常
	 * @param e
	 */
	public void malformedURLException(Exception e);
	
	/**
	 * 请求协议异常
	 * @param e
	 */
	public void clientProtocolException(Exception e);
	
	/**
	 * 超时异常
	 * @param e
	 */
	public void connectTimeoutException(Exception e);
	
	/**
	 * 输出/输入流处理异常(比如读取文件失败等异常)
	 * @param e
	 */
	public void iOException(Exception e);
	
	/**
	 * 服务器无响应
	 */
	public void noResponse();
	
	/**
	 * 文件不存在
	 */
	public void fileNotExist();
}
