/*
 * Base node of the scene tree. Jackson writes a "type" name with each node and uses it to pick the
 * subclass when reading.
 */
package com.duanqu.qupai.stage.scene;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * 场景中的一个元素: 大小与出现的时间段 (纳秒).
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        // These names must match the "type" values in scene JSON; "group" reads back as an
        // ActorGroup.
        @JsonSubTypes.Type(value = ActorGroup.class, name = "group"),
        @JsonSubTypes.Type(value = VideoView.class, name = "video"),
        @JsonSubTypes.Type(value = ImageView.class, name = "image")})
public abstract class Actor {

    public float width;
    public float height;

    public long inPoint;
    public long outPoint;

    // Stores the int pixel size in the float fields.
    public void setSize(int w, int h) {
        width = w;
        height = h;
    }
}
