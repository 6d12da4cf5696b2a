/*
 * Wraps a ret_data list of AttenceInfo. getList and setList read and replace that list reference.
 */
package com.talsarel.personreadbean.common.pojo;

import java.util.List;

public class AttenceRequestInfo {
    List<AttenceInfo> ret_data;

    public List<AttenceInfo> getList() {
        return ret_data;
    }

    public void setList(List<AttenceInfo> list) {
        this.ret_data = list;
    }
}
