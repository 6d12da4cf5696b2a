/*
 * Declares one no-argument callback for each sharing destination.
 */
package com.talsarel.personreadbean.common;

public interface ShareListener {

    // 微信分享
    void weixin();

    // 微信朋友圈
    void circle();

    // 新浪微博
    void sina();

    // QQ分享
    void qqShare();

    void qqzone();

}
