/*
 * Supplies helpers for writing scenes. Each SceneWriterImpl it creates gets this object back, so
 * the writer can reach the shared ObjectMapper, look up fonts by id or family name, and open image
 * streams from asset, file or plain paths. Watermarks are added by wrapping an actor in a
 * WaterMark group.
 */
package com.duanqu.qupai.stage.android;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.duanqu.qupai.asset.AssetRepository;
import com.duanqu.qupai.editor.FontManager;
import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.stage.SceneWriter;
import com.duanqu.qupai.stage.TypefaceConfig;
import com.duanqu.qupai.stage.resource.WaterMark;
import com.duanqu.qupai.stage.scene.ActorGroup;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

/**
 * 写场景时用到的资源: json 序列化, 字体, 以 assets:// 或 file:// (或本地路径) 给出的图片.
 */
public class SceneFactoryClientImpl implements SceneFactory.Client {

    private static final String TAG = "SceneFactoryClient";

    private final Context _Context;
    private final ObjectMapper _Mapper;
    private final FontManager _FontManager;

    @Inject
    public SceneFactoryClientImpl(Context context, AssetRepository repo, ObjectMapper mapper, FontManager font_manager) {
        _Context = context;
        _Mapper = mapper;
        _FontManager = font_manager;
    }

    public ObjectMapper getObjectMapper() {
        return _Mapper;
    }

    /** 没有该字体时返回 null */
    public TypefaceConfig resolveTypeface(long fontId) {
        Typeface tf = _FontManager.getTypeface(fontId);
        // A font id the FontManager does not know yields null rather than a config, so callers
        // must choose a fallback.
        return tf == null ? null : new TypefaceConfig(tf, false);
    }

    /** 按字体族名取系统字体, name 为 null 时为默认字体 */
    public TypefaceConfig resolveTypeface(String name) {
        // Typeface.create with a null name gives the default typeface.
        return new TypefaceConfig(Typeface.create(name, Typeface.NORMAL), false);
    }

    public InputStream resolveURI(String uri) {
        try {
            if (uri.startsWith("assets://")) {
                return _Context.getAssets().open(uri.substring("assets://".length()));
            }
            if (uri.startsWith("file://")) {
                return new FileInputStream(uri.substring("file://".length()));
            }
            return new FileInputStream(uri);
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + uri, e);
            return null;
        }
    }

    @Override
    public SceneWriter newSceneWriter(File dir, String id) {
        // Passing this lets the writer call back into the resolvers above.
        return new SceneWriterImpl(this, dir, id);
    }

    @Override
    public ActorGroup addWaterMark(ActorGroup actor, String path, int position) {
        return new WaterMark(path, position, _Context).wrap(actor);
    }
}
