/*
 * Draws camera frames from a SurfaceTexture onto a GLSurfaceView, either straight through or
 * through a skin-smoothing chain. onSurfaceCreated builds an external OES texture wrapped by the
 * SurfaceTexture, three 2D textures with framebuffers, three programs and the level bitmaps. It
 * then hands the SurfaceTexture to the sink. Each new camera frame queues updateTexImage on the GL
 * thread. With smoothing on, onDrawFrame draws the cropped frame into an offscreen texture, blurs
 * it in two passes and blends the result with a level bitmap onto the screen; with it off, it
 * draws the frame to the screen directly.
 */
package com.duanqu.qupai.recorder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.duanqu.qupai.android.camera.SurfaceTextureCameraSink;
import com.duanqu.qupai.beautyskin.BeautySkinTool;
import com.duanqu.qupai.beautyskin.gl.BeautySkinning;
import com.duanqu.qupai.beautyskin.gl.GlFilter;
import com.duanqu.qupai.beautyskin.gl.GlFrameBuffer;
import com.duanqu.qupai.beautyskin.gl.GlProgram;
import com.duanqu.qupai.beautyskin.gl.GlTexture;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraSurfaceRenderer implements GLSurfaceView.Renderer,

        SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "CameraSurfaceRenderer";
    private BeautySkinning mBeautySkinning;//美颜类
    private GLSurfaceView mSurfaceView;
    private int mBlurRadius;//模糊半径
    private SurfaceTexture mSurfaceTexture;
    private GlTexture mOriginalTexture;
    private GlTexture mFristCameraTexture;//预览纹理
    private GlTexture mSecondGaussTexture1;//高斯模糊纹理1
    private GlTexture mSecondGaussTexture2;//高斯模糊纹理2
    private GlTexture mThirdSmoothLevelTexture;//美颜等级纹理
    private GlFrameBuffer mFirstCameraFrameBuffer;//第一个frame_buffer
    private GlFrameBuffer mSecondGaussFrameBuffer1;//第二个frame_buffer
    private GlFrameBuffer mSecondGaussFrameBuffer2;//第三个frame_buffer
    private GlProgram mFirstCameraProgram;//第一个Program
    private GlProgram mSecondGaussProgram;//第二个Program,高斯模糊
    private GlProgram mThirdSmoothLevelProgram;//第三个Program,美颜最后一步，融合美颜等级
    private int mLevel;//这只保存上一次的等级
    private float mSigma = 2.0f;//高斯模糊系数
    private final float[] mSTMatrix = new float[16];

    private Bitmap[] mBeautySkinLevel;//美颜等级的图片
    private SurfaceTextureCameraSink mSink;
    private Resources mResources;
    private Boolean isBeautySkin = false;

    /**
     * These defaults stand until setConfiguration supplies real values: a 480x640 preview with a
     * 480x480 crop.
     */
    private int mPreviewWidth=480;
    private int mPreviewHeight=640;
    private Rect mPreviewDisplayCrop=new Rect(0,0,480,480);   //截取一部分

    public CameraSurfaceRenderer(GLSurfaceView surfaceView, SurfaceTextureCameraSink listener) {
        super();
        mResources = surfaceView.getResources();
        mSurfaceView = surfaceView;
        mSink = listener;
    }
    /**
     * Used only as the input from which BeautySkinTool derives the smoothing level and the blur
     * radius.
     */
    private int mIncomingAspectRatio;

    public void setAspectRatio(int ratio) {
        mIncomingAspectRatio = ratio;
    }

    public void setIsBeautySkin(Boolean is){
        isBeautySkin=is;
    }
    /**
     * Must run on the GL thread, as CameraPreviewDetail arranges, because update reads these
     * fields.
     */
    public void setConfiguration(int previewWidth,int previewHeight,int previewRotation,Rect previewDisplayCrop){
        // A crop with zero width or zero height is ignored and the previous crop is kept.
        if(previewDisplayCrop.left!=previewDisplayCrop.right&&previewDisplayCrop.bottom!=previewDisplayCrop.top) {
            mPreviewDisplayCrop=previewDisplayCrop;
        }
            // if swapped
        if ((previewRotation ==90)
                || (previewRotation ==270)) {
            mPreviewWidth =previewHeight !=0?previewHeight : mPreviewWidth;
            mPreviewHeight =previewWidth !=0?previewWidth : mPreviewHeight;
        }
        else {
            mPreviewWidth =previewWidth !=0?previewWidth : mPreviewHeight;
            mPreviewHeight =previewHeight !=0?previewHeight : mPreviewWidth;
        }
    }
    /**
     * 调整美颜等级
     */
    public void changeSkinLevel() {
        //取得美颜等级
        int level = BeautySkinTool.getBeautyLevel(mIncomingAspectRatio);
        //当等级改变
        if (mLevel != level) {
            // Rebuilds the level texture and the blur program only when the level changes, because
            // both are GL objects that cost time to recreate. This makes GL calls, so it must run
            // on the GL thread, as update does.
            mLevel = level;
            int blurRadius=BeautySkinTool.getBeautyRadius(mIncomingAspectRatio);
            mBlurRadius=blurRadius;
            Log.d("CameraSurfaceRenderer","level "+mLevel+" blurradius "+blurRadius);
            GLES20.glDeleteTextures(1, new int[]{mThirdSmoothLevelTexture.getID()}, 0);
            // The level is 1-based and clamped at 0, so levels 0 and 1 both use the first bitmap.
            mThirdSmoothLevelTexture = new GlTexture(mBeautySkinLevel[mLevel - 1 < 0 ? 0 : mLevel - 1]);
            mSecondGaussProgram.release();
            // The blur shaders are generated for a fixed radius, so a new radius needs a new
            // program.
            mSecondGaussProgram = new GlProgram(
                    GlFilter.getVertexShaderForOptimizedBlurOfRadius(mBlurRadius, mSigma),
                    GlFilter.getFragmentShaderForOptimizedBlurOfRadius(mBlurRadius, mSigma));
        }
    }
    /**
     * The sink is told before the texture is released so it can stop using it. Setting the field
     * to null makes repeat calls do nothing.
     */
    public void destroySufaceTexture(){
        if(mSurfaceTexture!=null){
            mSink.onSurfaceTextureDestroyed(mSurfaceTexture);
            mSurfaceTexture.release();
            mSurfaceTexture=null;
        }
    }
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig eglConfig) {
        // onSurfaceCreated runs again when the GL context is recreated, so any SurfaceTexture from
        // the old context is released first.
        destroySufaceTexture();
        Log.d(TAG, "onSurfaceCreated done");

        // The bitmaps must be decoded before the level texture below is built from them.
        setBeautySkin7Level();

        mOriginalTexture = new GlTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        mSurfaceTexture = new SurfaceTexture(mOriginalTexture.getID());
        mSurfaceTexture.setOnFrameAvailableListener(this);
        // mLevel and mBlurRadius are kept across surface recreation, so the new texture and blur
        // program match the last level used.
        mThirdSmoothLevelTexture = new GlTexture(mBeautySkinLevel[mLevel - 1 < 0 ? 0 : mLevel - 1]);
        mFristCameraTexture = new GlTexture(GLES20.GL_TEXTURE_2D);
        mFirstCameraFrameBuffer = new GlFrameBuffer(mFristCameraTexture.getID());
        mSecondGaussTexture1 = new GlTexture(GLES20.GL_TEXTURE_2D);
        mSecondGaussFrameBuffer1 = new GlFrameBuffer(mSecondGaussTexture1.getID());
        mSecondGaussTexture2 = new GlTexture(GLES20.GL_TEXTURE_2D);
        mSecondGaussFrameBuffer2 = new GlFrameBuffer(mSecondGaussTexture2.getID());
        mFirstCameraProgram = new GlProgram(GlFilter.getStandardVertShader(),
                GlFilter.getStandardFragShader());
        mSecondGaussProgram = new GlProgram(
                GlFilter.getVertexShaderForOptimizedBlurOfRadius(mBlurRadius, mSigma),
                GlFilter.getFragmentShaderForOptimizedBlurOfRadius(mBlurRadius, mSigma));
        mThirdSmoothLevelProgram = new GlProgram(GlFilter.getBeautySkinningVertShader(),
                GlFilter.getBeautySkinningFragShader());

        mBeautySkinning = new BeautySkinning();
        // The sink is told last, so every GL object already exists when camera frames start to
        // arrive.
        mSink.onSurfaceTextureAvailable(mSurfaceTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        Log.d(TAG, "onSurfaceChanged"+width+"X"+height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        update();



    }
    public void setBeautySkin7Level(){
        // Seven bitmaps with indexes 0 to 6 stand for levels 1 to 7. They are decoded again on
        // every surface creation.
        mBeautySkinLevel = new Bitmap[7];
        mBeautySkinLevel[0] = BitmapFactory.decodeResource(mResources,R.drawable.beauty_qupai_1);
        mBeautySkinLevel[1] = BitmapFactory.decodeResource(mResources,R.drawable.beauty_qupai_2);
        mBeautySkinLevel[2] = BitmapFactory.decodeResource(mResources,R.drawable.beauty_qupai_3);
        mBeautySkinLevel[3] = BitmapFactory.decodeResource(mResources,R.drawable.beauty_qupai_4);
        mBeautySkinLevel[4] = BitmapFactory.decodeResource(mResources,R.drawable.beauty_qupai_5);
        mBeautySkinLevel[5] = BitmapFactory.decodeResource(mResources,R.drawable.beauty_qupai_6);
        mBeautySkinLevel[6] = BitmapFactory.decodeResource(mResources,R.drawable.beauty_qupai_7);
    }
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // The callback can arrive on a thread without the GL context, so updateTexImage is queued
        // onto the GL thread. Any exception from it is logged and the frame is skipped.
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    mSurfaceTexture.updateTexImage();
                } catch(Exception e){
                    Log.e(TAG,"updateTexImage crash");
                }
            }
        });
    }

    private void update() {
        // The SurfaceTexture's transform for the latest frame is passed to the first pass only.
        // The later passes sample 2D textures that are already upright.
        mSurfaceTexture.getTransformMatrix(mSTMatrix);
        if (isBeautySkin) {
            // The level is checked only while smoothing is on, so level changes take effect when
            // it is next turned on.
            changeSkinLevel();
            // First pass: the camera frame, cropped and transformed, is drawn into the offscreen
            // camera texture that the later passes read.
            mBeautySkinning.drawFirstCameraTexture(mFirstCameraProgram,
                    mFirstCameraFrameBuffer.getID(),
                    mOriginalTexture.getID(),
                    GlProgram.getVertexArray(mPreviewWidth, mPreviewHeight),
                    GlProgram.mTextureCoord,
                    mSTMatrix,
                    GlProgram.getScaleTranslation(mPreviewDisplayCrop));
            // The first blur pass reads the camera texture into texture 1. The second reads
            // texture 1 into texture 2 with the horizontal offset negated, so the two passes blur
            // along different directions.
            mBeautySkinning.drawSecondGaussTexture(mSecondGaussProgram,
                    mSecondGaussFrameBuffer1.getID(),
                    mFristCameraTexture.getID(),
                    GlProgram.mVertexLocation,
                    GlProgram.mTextureCoord,
                    0.35f / 120,
                    0.35f / 120);
            mBeautySkinning.drawSecondGaussTexture(mSecondGaussProgram,
                    mSecondGaussFrameBuffer2.getID(),
                    mSecondGaussTexture1.getID(),
                    GlProgram.mVertexLocation,
                    GlProgram.mTextureCoord,
                    -0.35f / 120,
                    0.35f / 120);
            // Framebuffer 0 is the default framebuffer (the screen). The unblurred camera texture,
            // the blurred result and the level bitmap are blended there.
            mBeautySkinning.drawThirdSmoothLevelTexture(mThirdSmoothLevelProgram,
                    0,
                    mFristCameraTexture.getID(),
                    mSecondGaussTexture2.getID(),
                    mThirdSmoothLevelTexture.getID(),
                    GlProgram.mVertexLocation,
                    GlProgram.mTextureCoord);
        } else {
            // Without smoothing, the same first pass draws straight to the screen and the
            // offscreen textures go unused.
            mBeautySkinning.drawFirstCameraTexture(mFirstCameraProgram,
                    0,
                    mOriginalTexture.getID(),
                    GlProgram.getVertexArray(mPreviewWidth, mPreviewHeight),
                    GlProgram.mTextureCoord,
                    mSTMatrix,
                    GlProgram.getScaleTranslation(mPreviewDisplayCrop));
        }
    }

}
