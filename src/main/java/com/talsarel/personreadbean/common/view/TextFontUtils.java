/*
 * Resolves a Typeface by name: a blank name or "default" loads the bundled default font asset, and
 * any other name is looked up in preferences as a font file path, falling back to that asset when
 * no path is stored or the file is missing.
 */
package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.talsarel.personreadbean.common.util.PreferencesUtils;

import java.io.File;

public class TextFontUtils {

    public static Typeface getFont(String name, Context context) {
        Typeface tf = null;
        String path = "";
        if (TextUtils.isEmpty(name) || name.equals("default")) {
            try {
                path = "fonts/default.ttf";
                tf = Typeface.createFromAsset(context.getAssets(), path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            path = PreferencesUtils.getString(context, name, "");
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                tf = Typeface.createFromFile(path);
            } else {
                path = "fonts/default.ttf";
                tf = Typeface.createFromAsset(context.getAssets(), path);
            }
        }
        return tf;
    }
}
