/*
 * Generic serializable envelope holding a status code, payload and message.
 */
package com.ixvilia.okhttputils_demo.Bean;

import java.io.Serializable;

public class BaseBean<T> implements Serializable {
    public int code;
    public T data;
    public String msg;
}
