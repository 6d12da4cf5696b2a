/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize) SocializeEntity: the shared item's record,
 * handed to SnsPostListener.onComplete. Nothing is kept for it here.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
