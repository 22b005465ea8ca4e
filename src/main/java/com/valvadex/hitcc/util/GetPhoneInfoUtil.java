/*
 * Gathers device and app details for a context into text. getPhoneInfo reads the package's version
 * name and code, the screen size in pixels and many Build fields. It returns a short header of key
 * values, then a separator, then a fuller labelled list. getNetworkIp walks the network interfaces
 * to find the first IPv4 address that is not loopback.
 */
package com.valvadex.hitcc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class GetPhoneInfoUtil {
	/**
	 * Set by the constructor and used by getPhoneInfo to reach the package manager and the display
	 * metrics.
	 */
	public Context context = null;

	public GetPhoneInfoUtil(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Collects the package version, screen size in pixels and Build fields into a text report and
	 * returns it.
	 */
	public String getPhoneInfo() {
		PackageInfo mPackageInfo = null;
		try {
			mPackageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
		String Gversionname = mPackageInfo.versionName;
		int Gversioncode = mPackageInfo.versionCode;

		DisplayMetrics dm2 = context.getResources().getDisplayMetrics();

		int Gheightpx = dm2.heightPixels;// 高度
		int Gwidthpx = dm2.widthPixels;// 宽度

		// Each entry after the first begins with ", " and ends with a newline, giving lines such
		// as ", BRAND: x". The last entry, SDK_INT, has no trailing newline.
		String strPhone = "";
		/** 主板 */
		strPhone += "BOARD: " + Build.BOARD + "\n";
		/** 系统启动程序版本号 */
		strPhone += ", BOOTLOADER: " + Build.BOOTLOADER + "\n";
		/** 品牌 */
		strPhone += ", BRAND: " + Build.BRAND + "\n";
		/** cpu指令集 1 */
		strPhone += ", CPU_ABI: " + Build.CPU_ABI + "\n";
		/** cpu指令集 2 */
		strPhone += ", CPU_ABI2: " + Build.CPU_ABI2 + "\n";
		/** 设备参数 */
		strPhone += ", DEVICE: " + Build.DEVICE + "\n";
		/** 显示屏参数 */
		strPhone += ", DISPLAY: " + Build.DISPLAY + "\n";
		/** 唯一编号 */
		strPhone += ", FINGERPRINT: " + Build.FINGERPRINT + "\n";
		/** 硬件名 */
		strPhone += ", HARDWARE: " + Build.HARDWARE + "\n";
		/** HOST */
		strPhone += ", HOST: " + Build.HOST + "\n";
		/** 修订版本号 */
		strPhone += ", ID: " + Build.ID + "\n";
		/** 硬件制造商 */
		strPhone += ", MANUFACTURER: " + Build.MANUFACTURER + "\n";
		/** 手机型号 */
		strPhone += ", MODEL: " + Build.MODEL + "\n";
		/** 产品名称 */
		strPhone += ", PRODUCT: " + Build.PRODUCT + "\n";
		/** 无线电固件版本号，通常是不可用的 显示unknown */
		strPhone += ", RADIO: " + Build.RADIO + "\n";
		/** 描述Build的标签 */
		strPhone += ", RADITAGSO: " + Build.TAGS + "\n";
		/** TIME */
		strPhone += ", TIME: " + Build.TIME + "\n";
		/** builder类型 */
		strPhone += ", TYPE: " + Build.TYPE + "\n";
		/** USER */
		strPhone += ", USER: " + Build.USER + "\n";
		/** 系统版本 */
		strPhone += ", VERSION.RELEASE: " + Build.VERSION.RELEASE + "\n";
		/** 预览版的开发代号 */
		strPhone += ", VERSION.CODENAME: " + Build.VERSION.CODENAME + "\n";
		/** 源代码控制版本号 */
		strPhone += ", VERSION.INCREMENTAL: " + Build.VERSION.INCREMENTAL + "\n";
		/** 版本字符串 */
		strPhone += ", VERSION.SDK: " + Build.VERSION.SDK + "\n";
		/** 版本号 */
		strPhone += ", VERSION.SDK_INT: " + Build.VERSION.SDK_INT;
		// The header always has this order, one value per line: model, brand, release, codename,
		// version name, version code, width, height. After it come the dashed separator and the
		// full labelled list.
		String strPhone2 = "";
		strPhone2 += Build.MODEL + "\n";
		strPhone2 += Build.BRAND + "\n";
		strPhone2 += Build.VERSION.RELEASE + "\n";
		strPhone2 += Build.VERSION.CODENAME + "\n";
		strPhone2 += Gversionname + "\n";
		strPhone2 += Gversioncode + "\n";
		strPhone2 += Gwidthpx + "\n";
		strPhone2 += Gheightpx + "\n";
		strPhone2 += "---------------------------" + "\n";
		strPhone2 += strPhone;
		return strPhone2;
	}

	/**
	 * Returns the first match in interface enumeration order, so when several interfaces qualify,
	 * that order decides which one is returned. Returns an empty string when none qualifies or the
	 * enumeration throws.
	 */
	public String getNetworkIp() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Only non-loopback IPv4 addresses qualify, so IPv6 addresses and 127.x
					// addresses are skipped even on active interfaces.
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
