package com.dallavan.community.pub.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 功能：推送接收服务
 * The push service hands each payload over as action com.dallavan.community.pub.push.RECEIVE with
 * the JSON of a PushInfo in extra "message"; the Messages tab hears of it by two broadcasts.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PushInfo pushInfo = new PushInfo();
		pushInfo.buideJson(intent.getStringExtra("message"));
		context.sendBroadcast(new Intent("com.dallavan.community.pub.push.message").putExtra("pushInfo", pushInfo));
		context.sendBroadcast(new Intent("com.dallavan.community.pub.message.count").putExtra("kinds", pushInfo.getKinds()));
	}
}
