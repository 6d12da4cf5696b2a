/*
 * Declares two no-argument callbacks, AlterAct and DelAct, for implementers to supply.
 */
package com.talsarel.personreadbean.common;

public interface DelandAlterListener {

    void AlterAct();

    void DelAct();
    
}
