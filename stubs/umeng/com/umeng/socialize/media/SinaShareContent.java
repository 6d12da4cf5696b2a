/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize) SinaShareContent: what is shared to Sina Weibo.
 */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
