/*
 * Serializable holder for an upload reply; original has a getter but no setter.
 */
package com.ixvilia.okhttputils_demo.Bean;

import java.io.Serializable;

/**
 * 上传接口的应答: original 为服务器保存的原图地址.
 */
public class RequestInfo implements Serializable {

    private String original;

    public String getOriginal() {
        return original;
    }
}
