/*
 * Turns text and images into PNG textures in one directory and writes the scene description as
 * JSON. Text goes through a reused drawable: it is configured, laid out, given a stroke width from
 * its text size, rasterized on one shared canvas at a 16-aligned width, then written as id.png.
 * Images come from the client's URI resolver and are scaled, optionally clipped to a circle.
 */
package com.duanqu.qupai.stage.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.duanqu.qupai.project.Text;
import com.duanqu.qupai.stage.SceneWriter;
import com.duanqu.qupai.stage.TypefaceConfig;
import com.duanqu.qupai.stage.scene.Scene;
import com.duanqu.qupai.utils.BitmapUtil;
import com.duanqu.qupai.utils.MathUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.Nonnull;

/** @brief 将贴纸资源转换成纹理并组成场景
 */
public class SceneWriterImpl extends SceneWriter {

	private static final String TAG="Rasterizer";
	/**
	 * Scene JSON goes to a file named id inside dir, beside the texture PNGs.
	 */
	public SceneWriterImpl(SceneFactoryClientImpl c, File dir, String id) {
		_Dir=dir;
		_Client = c;
		_Mapper = c.getObjectMapper();
		_OutputFile = new File(_Dir, id);
	}

	/**
	 * Binds the shared canvas to a fresh ARGB_8888 bitmap; save and restore undo any canvas state
	 * the drawable leaves changed. Callers here recycle the returned bitmap after writing it.
	 */
	public Bitmap rasterize(Drawable dw, int w, int h) {
		final Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		_Canvas.setBitmap(bm);
		dw.setBounds(0, 0, w, h);
		final int save_count = _Canvas.save();
		dw.draw(_Canvas);
		_Canvas.restoreToCount(save_count);
		return bm;
	}
	/**
	 * 按字号计算描边宽度, 最小为 2.
	 */
	private static float getStrokeWidth(float ts) {
		// Example: size 60 gives (60 - 42) / 6 = 3; any size at or below 54 gives 2.
		return Math.max(2, (ts - 42f) / 6f);
	}

	@Nonnull
	private TypefaceConfig resolveTypeface(long fontId, String def) {
		// Falls back to the default font name when the id does not resolve; callers use the result
		// without a null check, so the default must resolve.
		TypefaceConfig tf = _Client.resolveTypeface(fontId);
		if (tf == null) {
			tf = _Client.resolveTypeface(def);
		}
		return tf;
	}

	@Override
	public String writeText(String id, Text t, String def_font, int w, int h) {
		final TypefaceConfig tfc = resolveTypeface(t.fontId, def_font);

		_TextBox.setText(t.text);
		_TextBox.setSize(w, h);
		_TextBox.setTypeface(tfc.typeface);
		_TextBox.setFillColor(t.textColor);
		_TextBox.setAlignment(t.getTextAlignment());
		_TextBox.setStrokeColor(t.textStrokeColor);
		_TextBox.setStrokeJoin(Paint.Join.ROUND);
		_TextBox.setFakeBoldText(tfc.fakeBold);

		_TextBox.layout();
		// Set after layout, from the text size read then, so the stroke follows whatever size
		// layout leaves.
		_TextBox.setStrokeWidth(getStrokeWidth(_TextBox.getTextSize()));

        Bitmap bm = getImageAligned(_TextBox, w, h);
        final String r = writeBitmap(id, bm);
        // Freed as soon as the PNG is on disk; the caller gets only the path, or null on failure.
        bm.recycle();

		return r;
	}

	@Override
	public String writeTextLine(String id, Text t, String def_font, int w, int h) {
		final TypefaceConfig tfc = resolveTypeface(t.fontId, def_font);

		_TextLine.setText(t.text);
		_TextLine.setSize(w, h);
		_TextLine.setTypeface(tfc.typeface);
		_TextLine.setFillColor(t.textColor);
		_TextLine.setAlignment(t.getTextAlignment());
		_TextLine.setStrokeJoin(Paint.Join.ROUND);
		_TextLine.setFakeBoldText(tfc.fakeBold);

		_TextLine.layout();
		_TextLine.setStrokeWidth(getStrokeWidth(_TextLine.getTextSize()));

        Bitmap bm = getImageAligned(_TextLine, w,h);
        final String r = writeBitmap(id, bm);
        bm.recycle();

		return r;
	}

	/**
	 * Returns null if the file cannot be opened or compression fails; close errors are ignored.
	 * PNG is lossless, so quality 0 has no effect.
	 */
	private String writeBitmap(String id, Bitmap bm) {
		final File out = new File(_Dir, String.format("%s.png", id));

		FileOutputStream fout=null;
		try {
			fout = new FileOutputStream(out);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "error writing file", e);
			return null;
		}

		final boolean succ = bm.compress(Bitmap.CompressFormat.PNG,0 , fout);

		try {
			fout.close();
		} catch (IOException e) {
		}

		if (!succ) return null;

		return out.getAbsolutePath();
	}

	/**
	 * 宽度按 16 对齐, 高度按相同比例缩放后光栅化.
	 */
	private Bitmap getImageAligned(Drawable dw, int w, int h) {
		// Height keeps the aspect ratio: if w = 100 aligns to 112, the scale is 1.12 and h = 50
		// becomes 56.
		int aligned_w = MathUtil.align2(w, 16);
		float scale_ = (float) aligned_w / w;
		int aligned_h = Math.round(h * scale_);

		return rasterize(dw, aligned_w, aligned_h);
	}

	@Override
	public String writeImage(String src, String id, int w, int h, boolean is_overlay) {
		// Returns null when the source cannot be opened or decoded; the stream is closed once
		// decoding has been tried.
		final InputStream istream = _Client.resolveURI(src);

		if (istream == null) {
			return null;
		}

		Bitmap bitmap = BitmapFactory.decodeStream(istream);

		try {
			istream.close();
		} catch (IOException e) {
		}

		if (bitmap == null) {
			return null;
		}

		final Bitmap scaled_bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		final Canvas c = new Canvas(scaled_bitmap);

		final Paint p = new Paint();

		p.setFilterBitmap(true);
		p.setAntiAlias(true);

		if (is_overlay) {
			// scale and draw image on a canvas

			// circle overlay
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			Matrix m = new Matrix();

			// The matrix stretches the source to w by h, and the circle of radius w/2 centred on
			// the canvas keeps only that disc, leaving the rest transparent.
			m.setScale(((float)w) / bitmap.getWidth(), ((float)h) / bitmap.getHeight());
			shader.setLocalMatrix(m);
			p.setShader(shader);
			c.drawCircle(w / 2f, h / 2f, w / 2f, p);

		} else {

			// Non-overlay images are stretched to fill w by h without keeping their aspect ratio.
			c.drawBitmap(bitmap, null, new Rect(0, 0, w, h), p);

		}
		bitmap.recycle();

		final String out_file = _Dir.getAbsolutePath() + "/" +id + ".png";

		boolean succ = BitmapUtil.
				writeBitmap(out_file, scaled_bitmap, Bitmap.CompressFormat.PNG, 0);

		scaled_bitmap.recycle();

		if (!succ) return null;

		return out_file;
	}

	/**
	 * 写出场景配置
     */
	public boolean writeScene(OutputStream out, Scene data) {
		// Failures are logged and reported as false rather than thrown.
		try {
			_Mapper.writeValue(out, data);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "writeScene", e);
			return false;
		}
	}

	public boolean writeScene(File file, Scene scene) {
		try {
			return writeScene(new FileOutputStream(file), scene);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "scene write failure", e);
			return false;
		}
	}

	/** 场景配置文件输出路径
     */
	public File getOutputFile() {
		if (_OutputFile == null) {
			_OutputFile = new File(_Dir, "scene.json");
		}
		return _OutputFile;
	}

	@Override
	public File writeScene(Scene out) {
		final File file = getOutputFile();
		if (!writeScene(file, out)) return null;
		return file;
	}

	private final File _Dir;
	private final SceneFactoryClientImpl _Client;
	private final ObjectMapper _Mapper;
	/**
	 * One canvas, rebound by rasterize to each new bitmap.
	 */
	private final Canvas _Canvas = new Canvas();
	private final TextBoxDrawable _TextBox = new TextBoxDrawable();
	private final TextLineDrawable _TextLine = new TextLineDrawable();
	private File _OutputFile;
}
