/*
 * Mutable holder for a face drag's translation, unit offsets, scale and rotation.
 */
package com.duanqu.qupai.face;

public class FaceDragTransform {
    public float translateX = 0, translateY = 0;
    public float unitX, unitY;
    public float scaleX = 1.f, scaleY = 1.f;
    public float rotation = 0;
}
