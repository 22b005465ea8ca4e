/*
 * Turns a string into lowercase, toneless pinyin one character at a time with pinyin4j. Characters
 * above 128 are looked up, and any character without a reading is copied unchanged, so spaces and
 * Latin letters pass through. A null input gives an empty string.
 */
package com.valvadex.hitcc.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells a name in pinyin for sorting contacts: each Chinese character becomes its (first)
 * pinyin reading without tone, every other character is kept as it is.
 */
public class ToHanyuPinyin {

    public static String converterToSpell(String chines) {
        if (chines == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder spell = new StringBuilder();
        for (char c : chines.toCharArray()) {
            String[] readings = null;
            // Characters up to 128 skip the lookup entirely.
            if (c > 128) {
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            }
            if (readings != null && readings.length > 0) {
                // A character with several readings contributes only the first element of the
                // array.
                spell.append(readings[0]);
            } else {
                spell.append(c);
            }
        }
        return spell.toString();
    }
}
