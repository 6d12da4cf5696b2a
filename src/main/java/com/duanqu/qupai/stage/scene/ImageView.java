package com.duanqu.qupai.stage.scene;

/** 一张图片; transform 为 3x3 矩阵 */
public class ImageView extends Actor {

    public String src;

    public float[] transform;
}
