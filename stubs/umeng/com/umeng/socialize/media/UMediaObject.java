/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize) UMediaObject: anything UMSocialService can share.
 */
package com.umeng.socialize.media;

public abstract class UMediaObject {
}
