/*
 * Describes one album entry as strings, plus two boxed Boolean flags that start false and change
 * only through their setters. Identity is the album id alone: equals and hashCode both read only
 * album_id. Album objects can therefore be matched by id in lists and hash sets, whatever their
 * other fields hold.
 */
package com.talsarel.personreadbean.babymilestone.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class layout, and adding or
 * removing members changes it.
 */
public class MileagelbumsInfo implements Serializable {

    private String album_id;
    private String mileage_type;
    private String name;
    private String create_time;
    private String thumb;
    private String up_time;
	private String pic_num;
    private String video_num;
    private String h5_num;
    private String digst;
    /**
     * Boxed Boolean rather than boolean, initialised to false so getIsCheck and getIsCover return
     * false, not null, until a setter runs.
     */
    private Boolean isCheck = false;
    private Boolean isCover = false;


    public Boolean getIsCover() {
        return isCover;
    }

    public void setIsCover(Boolean isCover) {
        this.isCover = isCover;
    }

    public Boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(Boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getH5_num() {
        return h5_num;
    }

    public void setH5_num(String h5_num) {
        this.h5_num = h5_num;
    }

    public String getDigst() {
        return digst;
    }

    public void setDigst(String digst) {
        this.digst = digst;
    }

    public String getVideo_num() {
		return video_num;
	}

	public String getPic_num() {
		return pic_num;
	}

	public void setVideo_num(String video_num) {
		this.video_num = video_num;
	}

	public void setPic_num(String pic_num) {
		this.pic_num = pic_num;
	}
	public String getUp_time() {
		return up_time;
	}
	public void setUp_time(String up_time) {
		this.up_time = up_time;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getAlbum_id() {
        return album_id;
    }

    public String getMileage_type() {
        return mileage_type;
    }

    public String getName() {
        return name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setMileage_type(String mileage_type) {
        this.mileage_type = mileage_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
   
    /**
     * Two different objects are equal only when this album_id is non-null and equals the other's.
     * For example, two entries with album_id "7" match, but two entries with a null album_id never
     * do.
     */
    @Override
	public boolean equals(Object o) {
    	boolean isEqual = false;
		if (o == this)
			isEqual = true; // Check for reference equality.
		else if (o instanceof MileagelbumsInfo) {
			final MileagelbumsInfo anotherStudentInfo = (MileagelbumsInfo) o;
			if (anotherStudentInfo != null) {
				isEqual = (this.album_id != null && this.album_id.equals(anotherStudentInfo.getAlbum_id()));
			}
		}

		return isEqual;
	}

	/**
	 * Agrees with equals: entries with equal album_id share that string's hash, and a null id
	 * hashes to 0.
	 */
	@Override
	public int hashCode() {
		return album_id == null ? 0 : album_id.hashCode();
	}

}
