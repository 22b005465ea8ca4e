/*
 * Turns bracketed emoticon codes in chat text into inline images. Two static tables are filled
 * once when the class loads: an ordered list of FaceText entries for the codes, and a map from
 * each code to a drawable resource name. Both toSpannableString overloads scan the text with the
 * same pattern and look up each hit in the map. For each hit they resolve and decode the drawable
 * and attach an ImageSpan over the code's characters. The second overload writes into a
 * SpannableString supplied by the caller instead of building its own.
 */
package com.valvadex.hitcc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.valvadex.hitcc.job.model.FaceText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceTextUtils {
	/**
	 * Holds 45 entries in insertion order, with the same codes as the keys of map.
	 */
	public static List<FaceText> faceTexts = new ArrayList<>();
	// 表情文字和图片资源名的映射关系的集合
	public static HashMap<String, String> map = new HashMap<String, String>();
	static {
		faceTexts.add(new FaceText("[Blowkiss]"));
		faceTexts.add(new FaceText("[Dizzy]"));
		faceTexts.add(new FaceText("[Sweat]"));
		faceTexts.add(new FaceText("[smile]"));
		faceTexts.add(new FaceText("[Surprise]"));
		faceTexts.add(new FaceText("[Frown]"));
		faceTexts.add(new FaceText("[Shocked]"));
		faceTexts.add(new FaceText("[Nerd]"));
		faceTexts.add(new FaceText("[Yelled]"));
		faceTexts.add(new FaceText("[Happy]"));
		faceTexts.add(new FaceText("[Sob]"));
		faceTexts.add(new FaceText("[Greed]"));
		faceTexts.add(new FaceText("[Goggling]"));
		faceTexts.add(new FaceText("[Yawn]"));// 打哈欠
		faceTexts.add(new FaceText("[Sly]"));// 贼笑
		faceTexts.add(new FaceText("[Blackface]"));// 黑脸
		faceTexts.add(new FaceText("[Byebye]"));// 再见
		faceTexts.add(new FaceText("[Wearmask]"));// 戴面具
		faceTexts.add(new FaceText("[Troubled]"));// 强颜欢笑
		faceTexts.add(new FaceText("[Sleep]"));// 打瞌睡
		faceTexts.add(new FaceText("[Shutup]"));// 闭嘴
		faceTexts.add(new FaceText("[Lovely]"));// 可爱
		faceTexts.add(new FaceText("[Grin]"));// 傻笑
		faceTexts.add(new FaceText("[Laugh]"));// 大笑
		faceTexts.add(new FaceText("[Greedy]"));// 贪婪
		faceTexts.add(new FaceText("[Scream]"));// 尖叫
		faceTexts.add(new FaceText("[Angry]"));// 愤怒
		faceTexts.add(new FaceText("[Covermouth]"));// 捂嘴
		faceTexts.add(new FaceText("[Cool]"));// 耍酷
		faceTexts.add(new FaceText("[Cheer]"));// 欢呼
		faceTexts.add(new FaceText("[Angrysomuch]"));// 愤怒到了极点
		faceTexts.add(new FaceText("[Kiss]"));// 接吻
		faceTexts.add(new FaceText("[Puke]"));// 吐
		faceTexts.add(new FaceText("[Clamp]"));// 钳子
		faceTexts.add(new FaceText("[Drool]"));// 流口水
		faceTexts.add(new FaceText("[NosePick]"));// 挖鼻孔
		faceTexts.add(new FaceText("[Poohpooh]"));// 嘘
		faceTexts.add(new FaceText("[Silent]"));// 沉默
		faceTexts.add(new FaceText("[BahR]"));// 哼
		faceTexts.add(new FaceText("[BahL]"));// 哼左
		faceTexts.add(new FaceText("[Shhh]"));// 嘘嘘
		faceTexts.add(new FaceText("[Shrunken]"));// 缩水 绝望
		faceTexts.add(new FaceText("[Blush]"));// 脸红
		faceTexts.add(new FaceText("[Tougue]"));// 吐舌头
		faceTexts.add(new FaceText("[Toasted]"));// 烤焦
		// Map lookups are case-sensitive even though the scan pattern is not, so "[Smile]" in text
		// finds no entry here and stays plain text.
		map.put("[Blowkiss]", "a1");
		map.put("[Dizzy]", "a2");
		map.put("[Sweat]", "a4");
		map.put("[smile]", "a5");
		map.put("[Surprise]", "a6");
		map.put("[Frown]", "a7");
		map.put("[Shocked]", "a8");
		map.put("[Nerd]", "a9");
		map.put("[Yelled]", "a10");
		map.put("[Happy]", "a11");
		map.put("[Sob]", "a12");
		map.put("[Greed]", "a13");
		map.put("[Goggling]", "a14");
		map.put("[Yawn]", "a15");
		map.put("[Sly]", "a16");
		map.put("[Blackface]", "a17");
		map.put("[Byebye]", "a18");
		map.put("[Wearmask]", "a19");
		map.put("[Troubled]", "a20");
		map.put("[Sleep]", "a21");
		map.put("[Shutup]", "a22");
		map.put("[Lovely]", "a23");
		map.put("[Grin]", "a24");
		map.put("[Laugh]", "a25");
		map.put("[Greedy]", "a26");
		map.put("[Scream]", "a27");
		map.put("[Angry]", "a28");
		map.put("[Covermouth]", "a29");
		map.put("[Cool]", "a30");
		map.put("[Cheer]", "a31");
		map.put("[Angrysomuch]", "a32");
		map.put("[Kiss]", "a33");
		map.put("[Puke]", "a34");
		map.put("[Clamp]", "a36");
		map.put("[Drool]", "a37");
		map.put("[NosePick]", "a38");
		map.put("[Poohpooh]", "a39");
		map.put("[Silent]", "a40");
		map.put("[BahR]", "a41");
		map.put("[BahL]", "a42");
		map.put("[Shhh]", "a43");
		map.put("[Shrunken]", "a44");
		map.put("[Blush]", "a45");
		map.put("[Tougue]", "a46");
		map.put("[Toasted]", "a47");
	}

	/**
	 * Null or empty input yields an empty SpannableString. Otherwise the result carries the same
	 * text, with a span over every recognized code whose drawable exists.
	 */
	public static SpannableString toSpannableString(Context context, String str) {
		SpannableString ss;
		if (!TextUtils.isEmpty(str)) {

			ss = new SpannableString(str);
			// Matches one or more ASCII letters inside square brackets, such as "[Cool]". A code
			// containing digits, spaces or underscores is never matched.
			String regex = "\\[[a-zA-Z]+\\]";
			Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(str);
			// Start offset for the next indexOf, so that repeated codes are found one occurrence
			// at a time.
			int end = 0;
			while (matcher.find()) {
				// 正则表达式筛选出符合条件的字符串
				String key = matcher.group();
				// 把[]去掉
				String strTemp = key.substring(1, key.length() - 1);
				// 通过表情对应表 将符合条件的字符串转化成对应的图片资源
				if (map.get(key) != null) {
					String name = map.get(key);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// getIdentifier returns 0 when the app package has no drawable of that name,
					// and such codes are left as text.
					int id = context.getResources().getIdentifier(name,
							"drawable", context.getPackageName());
					if (id != 0) {
						Bitmap bitmap = BitmapFactory.decodeResource(
								context.getResources(), id, options);
						ImageSpan span = new ImageSpan(context, bitmap);
						// Searching from end finds this occurrence, not an earlier repeat. For
						// example, in "[Cool][Cool]" the first search finds 0, end becomes 6 and
						// then 5, and the second search from 5 finds 6.
						int start = str.indexOf(key, end);
						end = start + key.length();
						if (start >= 0) {
							ss.setSpan(span, start, end,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						// Moves end back to the closing bracket of the code just spanned. The next
						// search still starts after that code's opening bracket, so it cannot find
						// the same occurrence again.
						end -= 1;
					}
				}
			}
		} else {
			ss = new SpannableString("");
		}
		return ss;
	}
	
	/**
	 * Runs the same scan as the other overload but sets spans on ss. ss must already exist and
	 * hold text at the same offsets as str, and str must be non-null for the matcher.
	 */
	public static SpannableString toSpannableString(Context context, String str,SpannableString ss) {

		String regex = "\\[[a-zA-Z]+\\]";
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(str);
		int end = 0;
		while (matcher.find()) {
			// 正则表达式筛选出符合条件的字符串
			String key = matcher.group();
			// 把[]去掉
			String strTemp = key.substring(1, key.length() - 1);
			// 通过表情对应表 将符合条件的字符串转化成对应的图片资源
			if (map.get(key) != null) {
				String name = map.get(key);
				BitmapFactory.Options options = new BitmapFactory.Options();
				int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
				if (id != 0) {
					// Every match decodes its drawable again, because nothing here caches bitmaps
					// between matches.
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id, options);
					ImageSpan span = new ImageSpan(context, bitmap);
					int start = str.indexOf(key, end);
					end = start + key.length();
					if (start >= 0) {
						ss.setSpan(span, start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					end -= 1;
				}
			}
		}
		return ss;
	}
}
