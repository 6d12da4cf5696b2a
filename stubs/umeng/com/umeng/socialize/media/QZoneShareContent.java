/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize) QZoneShareContent: what is shared to QQ zone.
 */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
