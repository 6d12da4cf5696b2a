/*
 * Leaf actor serialized with type "video"; src holds its source.
 */
package com.duanqu.qupai.stage.scene;

/** 播放一个视频文件 */
public class VideoView extends Actor {

    public String src;
}
