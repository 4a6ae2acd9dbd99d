/*
 * Serializable entry with weishengwuname and weishengwuvalue strings plus its own Weishengwu list.
 */
package com.dallavan.community.pub.model.app.report.xijun;

import java.io.Serializable;
import java.util.ArrayList;

public class Xijunproject implements Serializable{
	public String weishengwuname;
	public String weishengwuvalue;
	public ArrayList<Weishengwu> weishengwulist;
}
