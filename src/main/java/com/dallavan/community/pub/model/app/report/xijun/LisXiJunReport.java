/*
 * Holds two ArrayLists, of Xijundetail and Xijunproject entries, as a Serializable pair.
 */
package com.dallavan.community.pub.model.app.report.xijun;

import java.io.Serializable;
import java.util.ArrayList;

public class LisXiJunReport implements Serializable{
	public ArrayList<Xijundetail> xijundetaillist;
	public ArrayList<Xijunproject> xijunprojectlist;
}
