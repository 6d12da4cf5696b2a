/*
 * Contract for asking about faces at a time: face sets, single faces, presence, finishing.
 */
package com.duanqu.qupai.face;

public interface FacialAnalysis {

	FaceSet getFaceSet(long timeNano);

	Face getFace(long timeNano, int index);

	boolean haveFace(long timeNano, int videoWidth, int videoHeight);
	
	boolean finish();

}
