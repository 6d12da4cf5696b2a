package com.duanqu.qupai.stage.scene;

/**
 * 交给渲染引擎的场景: 输出尺寸, 帧数 (0 为按时长全部输出), 标志与时长, 以及根元素.
 * yuv 为 true 时帧交给视频编码器, 否则输出为图片.
 */
public class Scene {

    public int width;
    public int height;
    public int frameCount;
    public int flags;
    public long durationNano;
    public boolean yuv;

    public Actor root;
}
