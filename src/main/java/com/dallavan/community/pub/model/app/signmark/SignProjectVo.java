/*
 * Two strings, item and address, listed in SignListDetailVo.points.
 */
package com.dallavan.community.pub.model.app.signmark;

import com.dallavan.community.pub.model.BaseVo;

/**
 * 挂号项目实体(用于挂号成功保存数据时展示所用项目)
 */
public class SignProjectVo extends BaseVo {
    public String item;// 项目明细
    public String address;// 取票地点
}
