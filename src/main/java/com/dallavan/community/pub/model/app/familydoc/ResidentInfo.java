/*
 * Holds a resident's identity and address. Each administrative level is stored both as an id
 * string and as a name string. Numeric codes such as sexcode, cardtype and nationality default to
 * 0 when unset.
 */
package com.dallavan.community.pub.model.app.familydoc;

import java.io.Serializable;
import java.util.Date;

public class ResidentInfo implements Serializable{
    public String realname;
    public String cityid;
    public String districtid;
    public String provinceid;
    public String streetid;
    public String villageid;
    public String villagename;
    public String provincename;
    public String cityname;
    public String districtname;
    public String streetname;
    public String address;
    public String detailadr;  //详细地址
    public String mobile;

    public String idcard;
    public int sexcode;
    public Date birthdate;
    public int cardtype; //证件类型
    public int nationality;  //国籍
}
