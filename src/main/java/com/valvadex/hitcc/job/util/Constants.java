/*
 * Process-wide static fields for screen size and the signed-in session: user id, access token,
 * customer type and ids, venue. They are not final, so any code can overwrite them, and they start
 * as 0 or null each time the process starts.
 */
package com.valvadex.hitcc.job.util;

public class Constants {
	public static  int       WIDTH;
	public static  int       HEIGHT;
	public static  String    user_id;
	public static  String    access_token;
	public static  String    customer_type;
	public static  String    author;
	public static  String    customer_id;
	public static  String    venue_id;
	public static  String    venue_name;
}
