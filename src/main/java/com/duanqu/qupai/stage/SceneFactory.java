package com.duanqu.qupai.stage;

import com.duanqu.qupai.stage.scene.ActorGroup;

import java.io.File;

/**
 * 场景描述的选项, 及写场景所需的资源客户端.
 */
public class SceneFactory {

    /**
     * width/height 输出尺寸; frameCount 输出帧数 (0 为按时长全部输出); flags 为渲染标志.
     */
    public static class SceneOptions {
        public int flags;
        public int frameCount;
        public int width;
        public int height;
    }

    public interface Client {
        /** 新建把场景及其贴图写到 dir 中、场景文件名为 id 的 SceneWriter */
        SceneWriter newSceneWriter(File dir, String id);

        /** 在 actor 上叠加水印图片 path, position 见 WaterMark */
        ActorGroup addWaterMark(ActorGroup actor, String path, int position);
    }
}
