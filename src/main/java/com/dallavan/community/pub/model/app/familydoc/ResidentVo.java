package com.dallavan.community.pub.model.app.familydoc;

import java.io.Serializable;
import java.util.Date;

public class ResidentVo implements Serializable{
   public long id;//健共档案id
    public String name;//姓名
    /**
     * The same 1/2 code is named sexcode in DoctorVo. Match names by hand when copying between the
     * two.
     */
    public int sex;//1 男 2女
    public String idcard;//身份证号
    public String mobile;//电话
    public Date birthday;//生日
    public String provinceid;
    public String provincename;//省
    public String cityid;
    public String cityname;//市
    public String districtid;
    public String districtname;//县/区
    public String streetid;
    public String streetname;
    public String villageid;
    public String villagename;//村 镇
    public String address;//辖区 社区
    public String detailadr;//详细地址
    /**
     * docid is primitive and reads 0 when unset.
     */
    public long docid;
    public Date signdate;//签约日期
    public Date expiredate;//截止日期
}
