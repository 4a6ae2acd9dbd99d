/*
 * Wraps a DoctorVo with sign and expiry dates, two image strings and a ServiceItemVo list, all
 * carried through Java Serializable.
 */
package com.dallavan.community.pub.model.app.familydoc;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DoctorInfo implements Serializable{
    public DoctorVo doctorVo;
    public Date signdate;
    public Date expiredate;//到期时间
    public String image1;//诊疗区图片
    public String image2;//团队图片
    public List<ServiceItemVo> serviceItems;
}
