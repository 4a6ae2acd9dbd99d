package com.dallavan.community.pub.push;

/**
 * 功能：推送接收服务
 */
public class PushMessageReceiver {
}
