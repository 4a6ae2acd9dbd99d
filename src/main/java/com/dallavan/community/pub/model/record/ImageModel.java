package com.dallavan.community.pub.model.record;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 功能：图像模型
 */
public class ImageModel implements Serializable {

	/**
	 * 类型
	 */
	public int type;
	/**
	 * 存放路径
	 */
	public String storePath;
	/**
	 * 上传路径
	 */
	public String uploadPath;
	/**
	 * 网络路径
	 */
	public String httpUrl;
	/**
	 * 文件
	 */
	public Bitmap bitmap;
}
