/*
 * Detects and strips emoji and symbol characters in text using one precompiled regular expression
 * built from six code-point ranges.
 */
package com.qualeza.slotspalace;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiTextDetectorAndroidImpl {

    /**
     * Supplementary ranges are written as surrogate pairs. Java's regex engine reads each pair as
     * one code point, so the class spans the whole range and a match removes both halves together.
     */
    private static final Pattern pattern = Pattern.compile(
            "[\uD83C\uDF00-\uD83D\uDDFF]|" + // Miscellaneous Symbols and Pictographs
                    "[\uD83E\uDD10-\uD83E\uDDC0]|" + // supplemental Symbols
                    "[\uD83D\uDE80-\uD83D\uDEF3]|" + // Transport and Map
                    "[\u2600-\u26FF]|" + // Miscellaneous Symbols
                    "[\uD83D\uDE00-\uD83D\uDE4F]|" + // Emoticons
                    "[\u2700-\u27BF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE );


    public static boolean containsEmoji(String checktext)
    {
        // Null and empty input report no emoji without running the matcher.
        if(checktext == null || checktext.equals(""))
            return false;

        Matcher matcher = pattern.matcher(checktext);
        return matcher.find();
    }

    public static String replaceEmoji(String checktext)
    {
        // Null or empty input is returned as is, so null stays null.
        if(checktext == null || checktext.equals(""))
            return checktext;

        Matcher matcher = pattern.matcher(checktext);
        // Each match is removed with nothing put in its place, so the result can be shorter than
        // the input.
        return matcher.replaceAll("");
    }

}
