package com.duanqu.qupai.stage.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.duanqu.qupai.stage.scene.ActorGroup;
import com.duanqu.qupai.stage.scene.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class WaterMark{

    public static final String TAG = "WaterMark";

    private Context _Context;

    /**
     * Frame size used to place the watermark; nothing in this class changes it, so placement
     * assumes 480 by 480.
     */
    private int _VideoWidth  = 480;
    private int _VideoHeight = 480;

    private int _MarginWidth     = 14;
    private int _MarginHeight    = 14;

    private String _Path;
    private int _PictureWidth;
    private int _PictureHeight;

    /**
     * Any position value other than RIGHTBOTTOM is placed as top-right.
     */
    private static final int RIGHTTOP    = 1;
    private static final int RIGHTBOTTOM = 2;

    private int _Position = RIGHTTOP;

    public WaterMark(String path, int position, Context context){
        _Context = context;
        setFilePath(path);
        setPosition(position);
        // Must follow setFilePath, since it reads _Path and may clear it.
        getPictureSize();
    }

    private void setFilePath(String path){
        _Path = path;
    }

    private void setPosition(int position){
        this._Position = position;
    }

    public ActorGroup wrap(ActorGroup actor) {
        if(_Path != null){
            // wrap the ActorGroup to
            // +-ActorGroup
            // |-Actor
            // |-ImageView(watermark)
            ActorGroup g = new ActorGroup();
            // The group copies the actor's size, and the actor is added before the watermark
            // image.
            g.width  = actor.width;
            g.height = actor.height;

            g.addChild(actor);

            // add ImageView
            ImageView image = new ImageView();
            image.src = _Path;
            image.width = _PictureWidth;
            image.height = _PictureHeight;
            image.transform = getTransform();
            g.addChild(image);

            actor = g;
        }

        return actor;
    }

    /**
     *
     * @return 3x3 matrix value
     */
    private float[] getTransform(){

        // origin of left_top conner.
        int top , left;

        // compute position
        if(_Position == RIGHTBOTTOM){
            top = _VideoHeight - _PictureHeight - _MarginHeight;
        }else{ // default to RIGHTTOP
            top = _MarginHeight;
        }

        // Left is right-aligned for both corners: a 100 by 50 picture gives left 480-100-14 = 366,
        // with top 14 for top-right or 480-50-14 = 416 for bottom-right.
        left = _VideoWidth - _PictureWidth - _MarginWidth;

        Matrix m = new Matrix();
        m.setTranslate(left, top);
        float[] res = new float[9];
        // getValues fills the 9 entries row by row, so the translation sits at indices 2 and 5.
        m.getValues(res);
        return res;
    }

    private void getPictureSize(){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the bounds into outWidth and outHeight, without building a bitmap.
        options.inJustDecodeBounds = true;
        if(_Path.startsWith("file://")){
            try{
                BitmapFactory.decodeFile(_Path.substring("file://".length()), options);
                if(options.outWidth <= 0 || options.outHeight <= 0){
                    _Path = null;
                }
            }catch(Exception e){
                _Path = null;
            }
        }else if(_Path.startsWith("assets://")){
            String path = _Path.substring("assets://".length());
            AssetManager assetManager =_Context.getAssets();
            try{
                InputStream in = assetManager.open(path);
                try{
                    BitmapFactory.decodeStream(in, null, options);
                }finally{
                    in.close();
                }
            }catch(IOException e){
                _Path = null;
            }
        }else{
            // force no file
            _Path = null;
        }
        // When _Path was cleared these sizes go unused, because wrap then skips the watermark.
        _PictureWidth = options.outWidth;
        _PictureHeight = options.outHeight;
    }
}
