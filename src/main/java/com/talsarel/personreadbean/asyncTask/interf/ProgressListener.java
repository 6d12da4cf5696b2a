/*
 * Receives the count that the counting streams pass as cumulative bytes written.
 */
package com.talsarel.personreadbean.asyncTask.interf;

/**
 * 监听进度用的监听回调
 */
public interface ProgressListener {

    void transferred(long num);

}
