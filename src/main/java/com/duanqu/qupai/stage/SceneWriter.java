/*
 * Abstract contract for rendering text blocks, single text lines and images at a given pixel size
 * under an id, and for writing a Scene object to a file.
 */
package com.duanqu.qupai.stage;

import com.duanqu.qupai.project.Text;
import com.duanqu.qupai.stage.scene.Scene;

import java.io.File;

public abstract class SceneWriter {

	public abstract String writeText(
			String id,
			Text t,
			String default_font, int w, int h);

	public abstract String writeTextLine(
			String id,
			Text t,
			String default_font, int w, int h);

	public abstract String writeImage(
			String url,
			String id, int w, int h, boolean is_overlay);

	/**
	 * 写出场景配置对象
	 */
	public abstract File writeScene(Scene out);
}
