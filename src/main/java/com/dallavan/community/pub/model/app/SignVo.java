/*
 * Plain holder for a signing organisation and region, each kept as an id and a name.
 */
package com.dallavan.community.pub.model.app;

/***
 * 预约首页签约
 *
 */
public class SignVo {
	public String orgid;
	public String orgname;
	public int regionid;
	public String regionname;
}
