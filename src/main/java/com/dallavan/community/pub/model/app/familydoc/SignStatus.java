package com.dallavan.community.pub.model.app.familydoc;

import java.io.Serializable;

public class SignStatus implements Serializable{
    /**
     * An unset status reads 0, the same value as the 未注册 state.
     */
    public int status;//0:未注册 ，1：已注册， 2：未签约( 未搜约等),3 已签约
    public long docid;
    public String idcard;
}
