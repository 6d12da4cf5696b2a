/*
 * Stand-in for the recorder's face tracker (com.duanqu.qupai.face): one detected face.
 */
package com.duanqu.qupai.face;

import android.graphics.RectF;

public class Face {

    public final RectF bounds = new RectF();
}
