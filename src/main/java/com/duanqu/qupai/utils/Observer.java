/*
 * Callback for Observable; receives the source and the notification's content object.
 */
package com.duanqu.qupai.utils;

public interface Observer {

    void update(Observable observable, Object content);
}
