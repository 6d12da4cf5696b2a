/*
 * Wraps a response whose ret_data holds the family member list; ret_data stays null until set.
 */
package com.talsarel.personreadbean.common.pojo;

import java.util.List;

/**
 * 家庭成员
 * 
 * 
 */
public class FamilyGetAllMemberResponse {

	private List<FamilyMemberInfo> ret_data;

	public List<FamilyMemberInfo> getRet_data() {
		return ret_data;
	}

	public void setRet_data(List<FamilyMemberInfo> ret_data) {
		this.ret_data = ret_data;
	}
}
