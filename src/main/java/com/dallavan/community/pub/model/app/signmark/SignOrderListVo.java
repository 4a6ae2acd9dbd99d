package com.dallavan.community.pub.model.app.signmark;

import com.dallavan.community.pub.model.BaseVo;

public class SignOrderListVo extends BaseVo {
    public String regDate;// 挂号日期
    public String regRecordId;// 挂号记录id
    public String regDeptId;// 挂号科室id
    public String regDeptName;// 挂号科室名字
    public String deptId;// 出诊科室id
    public String deptName;// 出诊科室名字
    public String doctorId;// 出诊医生id
    public String doctorName;// 出诊医生名字
    public String workDate;// 出诊日期
    public String startDt;// 出诊就诊开始时间
    public String endDt;// 出诊就诊结束时间
    public String patientId;// 患者id
    /**
     * pickFlag and pickDt are separate strings, and nothing here ties the date to the flag.
     */
    public String pickFlag;// 是否取号
    public String pickDt;// 取号日期
    public String regWay;//// 挂号途径(0-窗口 、2-掌中宝、3-银海、4-医脉网、5-网关)
    /**
     * All fees are strings, so parse them before any arithmetic; nothing here checks that totalFee
     * equals the parts.
     */
    public String regFee;// 挂号费
    public String diagoniseFee;// 诊察费
    public String totalFee;// 总费用
    public String insuranceFlag;// 是否是会员 0-会员 ,1-非会员（字符串类型）
    public String expertFee;
    public boolean isIn;// 是否过了就诊时间，如果过了就诊时间，不能点击取消挂号
}
