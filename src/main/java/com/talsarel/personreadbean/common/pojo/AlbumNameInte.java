/*
 * Contract for items that expose a number, a display name, an album id and a settable check flag.
 */
package com.talsarel.personreadbean.common.pojo;

public interface AlbumNameInte {
    public int getNum();

    public String getDisplayName();

    public String getAlbum_id();

    public void setCheck(boolean isCheck);

    public boolean isCheck();

}
