/*
 * Immutable pair of a Typeface and a fake-bold flag, returned by SceneFactoryClientImpl's
 * resolveTypeface methods.
 */
package com.duanqu.qupai.stage;

import android.graphics.Typeface;

/** 字体与是否需要模拟粗体 */
public class TypefaceConfig {

    public final Typeface typeface;
    public final boolean fakeBold;

    public TypefaceConfig(Typeface typeface, boolean fakeBold) {
        this.typeface = typeface;
        this.fakeBold = fakeBold;
    }
}
