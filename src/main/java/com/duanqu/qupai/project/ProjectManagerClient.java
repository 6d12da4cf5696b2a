package com.duanqu.qupai.project;

/**
 * 渲染界面用的草稿管理客户端: onCreate 时绑定 MediaServer, onDestroy 时解绑.
 */
public class ProjectManagerClient extends AProjectManagerClient {
}
