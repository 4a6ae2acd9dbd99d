/*
 * Serializable row of three strings: projectname, resulttype and result.
 */
package com.dallavan.community.pub.model.app.report.xijun;

import java.io.Serializable;

public class Xijundetail implements Serializable{
	public String projectname;
	public String resulttype;
	public String result;
}
