/*
 * Serializable bean for one camera on the platform, with plain getters and setters. Identity rests
 * on the GUID alone, so the name, open flag and position play no part in equals or hashCode.
 */
package com.fenrilio.cuplatform;

import java.io.Serializable;

/**
 * 视频平台上的一个摄像头: 名称, GUID, 是否可看 ("1"/"0") 及在平台设备列表中的序号.
 * 两个对象 GUID 相同即为同一摄像头.
 */
public class MileEyeDeviceInfo implements Serializable {

    private String guId;
    private String name;
    /**
     * Kept as a string, holding "1" or "0" rather than a boolean.
     */
    private String isOpen;
    private int position;

    public String getGuId() {
        return guId;
    }

    public void setGuId(String guId) {
        this.guId = guId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MileEyeDeviceInfo)) {
            return false;
        }
        String other = ((MileEyeDeviceInfo) o).guId;
        // Two objects whose guId are both null count as equal.
        return guId == null ? other == null : guId.equals(other);
    }

    @Override
    public int hashCode() {
        // A null guId hashes to 0, matching equals, so equal objects always share a hash.
        return guId == null ? 0 : guId.hashCode();
    }
}
