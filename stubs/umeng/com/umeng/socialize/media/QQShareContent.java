/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize) QQShareContent: what is shared to QQ.
 */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
