/*
 * Plain Serializable holder: title, orgname and two date strings, plus one nested LisXiJunReport.
 */
package com.dallavan.community.pub.model.app.report.xijun;

import java.io.Serializable;

public class LisXiJunDetailVo implements Serializable{
	public String title;
	public String orgname;
	public String reportDate;
	public String checkDate;
	public LisXiJunReport report;
}
