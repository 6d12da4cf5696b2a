package com.duanqu.qupai.orch;

import com.duanqu.qupai.project.Project;

import java.io.File;

/**
 * 音频合成描述的选项, 及写音频描述的客户端.
 */
public class SoundProjectFactory {

    /** durationNano: 输出音频的时长 */
    public static class SoundOptions {
        public long durationNano;
    }

    public interface Client {
        /** 把草稿各片段的声音按顺序写成音频描述文件, 放在 dir 中 */
        File writeSound(Project project, SoundOptions options, File dir);
    }
}
