package com.dallavan.community.pub.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 功能：Base64编码（卡密码传输）
 */
public class Base64Utils {

	/** The UTF-8 bytes of str in Base64 without line breaks; null stays null. */
	public static String getBase64(String str) {
		if (str == null) {
			return null;
		}
		try {
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
}
