package com.valvadex.hitcc.job.util;

/**
 * Base64 (RFC 4648, standard alphabet, with padding, no line breaks) for the text fields the job
 * order requests send.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
