package com.dallavan.community.pub.api;

/**
 * The app's one service account on the hospital system (HIS) behind the platform: every HIS call
 * (auth/loginValidate, auth/appoint/pub/...) sends these.
 */
public class HisConfig {
	public static final String AUTH_CODE = "community-app";
	public static final String USER_NAME = "community";
	public static final String ORG_CODE = "440600fssqxt@mco";
}
