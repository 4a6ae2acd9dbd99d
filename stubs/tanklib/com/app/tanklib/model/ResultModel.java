/*
 * Replacement of the maker's library class com.app.tanklib.model.ResultModel, written from its
 * callers: one server reply. statue 1 is success; data holds parserData's model, list parserArray's.
 */
package com.app.tanklib.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ResultModel<T> {
	public int statue;
	public String message;
	public T data;
	public T list;
	public boolean hasnextpage;

	public void showToast(Context context) {
		Toast.makeText(context, TextUtils.isEmpty(message) ? "请求失败，请稍后重试" : message,
				Toast.LENGTH_SHORT).show();
	}
}
