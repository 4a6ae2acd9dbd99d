/*
 * One charged item in SignPayDataVo.items: an amount string and its display name.
 */
package com.dallavan.community.pub.model.app.signmark;

import com.dallavan.community.pub.model.BaseVo;

public class SignPayProjectVo extends BaseVo {
    public String value;// 金额
    public String displayName;// 名称
}
