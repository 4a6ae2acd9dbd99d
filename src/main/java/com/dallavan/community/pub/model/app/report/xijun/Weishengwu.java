/*
 * Serializable pair of strings, ymmc and jcjgms, nested inside Xijunproject lists.
 */
package com.dallavan.community.pub.model.app.report.xijun;

import java.io.Serializable;

public class Weishengwu implements Serializable{
	public String ymmc;
	public String jcjgms;

}
