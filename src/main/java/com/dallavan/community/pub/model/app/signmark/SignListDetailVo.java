package com.dallavan.community.pub.model.app.signmark;

import com.dallavan.community.pub.model.BaseVo;

import java.util.List;

public class SignListDetailVo extends BaseVo {
    public String regId;// 挂号记录id
    public String name;// 挂号人姓名
    /**
     * age is a String, so parse it before comparing or sorting.
     */
    public String age;// 挂号人年龄
    public String sex;// 挂号人性别
    public String regDeptId;// 挂号科室id
    public String regDeptName;// 挂号科室名称
    public String deptId;// 出诊科室id
    public String deptName;// 出诊科室名称
    public String doctorId;// 医生id
    public String doctorName;// 医生名称
    public String workDate;// 出诊日期
    public String startDt;// 时间段
    public String endDt;// 时间段
    public String expertFlag;// 是否是专家
    public String clinicNo;// 就诊号码
    public String queueNo;// 排队号码
    /**
     * points stays null until assigned; its SignProjectVo entries list the items used for the
     * registration.
     */
    public List<SignProjectVo> points;
}
