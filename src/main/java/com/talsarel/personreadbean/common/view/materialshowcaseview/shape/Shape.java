/*
 * Contract for a showcase shape: draw on a Canvas at x, y with padding, update from a Target,
 * report width and height.
 */
package com.talsarel.personreadbean.common.view.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.talsarel.personreadbean.common.view.materialshowcaseview.target.Target;

public interface Shape {

    void draw(final Canvas canvas, final Paint paint, final int x, final int y, final int padding);

    void updateTarget(final Target target);

    int getWidth();

    int getHeight();

}
