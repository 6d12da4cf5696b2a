/*
 * One recorded segment: the path of its video file and its length in nanoseconds, both read and
 * written by Jackson.
 */
package com.duanqu.qupai.project;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 一段拍摄片段: 视频文件与时长.
 */
public class Clip {

    @JsonProperty
    public String videoFile;

    @JsonProperty
    public long durationNano;

    public long getDurationNano() {
        return durationNano;
    }
}
