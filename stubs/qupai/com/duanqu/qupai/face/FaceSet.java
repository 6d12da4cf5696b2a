/*
 * Stand-in for the recorder's face tracker (com.duanqu.qupai.face): the faces found at one moment.
 */
package com.duanqu.qupai.face;

import java.util.ArrayList;
import java.util.List;

public class FaceSet {

    public final List<Face> faces = new ArrayList<Face>();
}
