/*
 * Serializable holder for a list of GrowMaterial; it starts as an empty list, so getList returns
 * null only after setList is given null.
 */
package com.talsarel.personreadbean.index.grow;

import com.talsarel.personreadbean.common.pojo.grow.GrowMaterial;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GrowMaterialList implements Serializable {
	List<GrowMaterial> list=new ArrayList<GrowMaterial>();

	public List<GrowMaterial> getList() {
		return list;
	}

	public void setList(List<GrowMaterial> list) {
		this.list = list;
	}

}
