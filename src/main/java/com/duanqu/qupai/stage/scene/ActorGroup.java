/*
 * Scene node whose children list keeps actors in the order addChild received them.
 */
package com.duanqu.qupai.stage.scene;

import java.util.ArrayList;
import java.util.List;

/** 按顺序叠放子元素 */
public class ActorGroup extends Actor {

    public List<Actor> children = new ArrayList<Actor>();

    public void addChild(Actor actor) {
        children.add(actor);
    }
}
