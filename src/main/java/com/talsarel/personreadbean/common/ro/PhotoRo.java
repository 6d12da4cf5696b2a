/*
 * Holds a thumbnail path and an image path in a serializable class.
 */
package com.talsarel.personreadbean.common.ro;

import java.io.Serializable;

public class PhotoRo implements Serializable{
	
	private String thumb;    //缩略图
	private String path;      //图片
}
