package com.norratec.lib;

/**
 * Ad network ids and the publisher's store name, read by the settings screen, AdManager and
 * AppRater; the banner id is set by MainSettings before the settings screen is built.
 */
public class MAD_Activity {
	public static String admobBannerId = "YOUR_AD_UNIT_ID";
	public static String MOBILECORE_DEV_HASH = "YOUR_MOBILECORE_DEV_HASH";
	public static String STARTAPP_DEV_ID = "YOUR_STARTAPP_DEV_ID";
	public static String STARTAPP_APP_ID = "YOUR_STARTAPP_APP_ID";
	public static String publisherName = "YOUR_PUBLISHER_NAME";
}
