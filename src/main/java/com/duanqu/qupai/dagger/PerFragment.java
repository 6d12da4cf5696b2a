package com.duanqu.qupai.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/** 一个界面 (组件) 范围内共用一个实例 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerFragment {
}
