package com.valvadex.hitcc.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Input and version checks.
 */
public class CheckUtil {

	/**
	 * versionName of the installed app, "0" when it cannot be read.
	 */
	public static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			if (info.versionName != null && !"".equals(info.versionName)) {
				return info.versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}

	public static boolean checkEmail(String email) {
		if (email == null) {
			return false;
		}
		return email.trim().matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/**
	 * Mobile numbers of China (13/15/18 + 9 digits) or Singapore (8/9 + 7 digits), the same rule
	 * as RegisterTwoActivity.
	 */
	public static boolean isMobile(String mobile) {
		if (mobile == null) {
			return false;
		}
		return mobile.trim().matches("((^(13|15|18)[0-9]{9}$)|(^(8|9)\\d{7}$))");
	}
}
