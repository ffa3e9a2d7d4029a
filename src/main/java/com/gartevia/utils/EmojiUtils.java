/*
 * Converts bracketed emoji tags in text to img tags and maps picker positions to those tags.
 */
package com.gartevia.utils;

/**
 * 表情工具类
 */
public class EmojiUtils {

    public static String convertTag(String str) {
        // Brackets are escaped because replaceAll takes a regex; each tag maps to one fixed image
        // source name.
        str = str.replaceAll("\\[微笑]", "<img src=\"s1\"/>");
        str = str.replaceAll("\\[生气]", "<img src=\"s2\"/>");
        str = str.replaceAll("\\[疑问]", "<img src=\"s64\"/>");
        str = str.replaceAll("\\[哭泣]", "<img src=\"s51\"/>");
        str = str.replaceAll("\\[吐舌]", "<img src=\"s22\"/>");
        str = str.replaceAll("\\[头晕]", "<img src=\"s31\"/>");
        str = str.replaceAll("\\[大笑]", "<img src=\"s11\"/>");
        // Newlines become <br/> so the result renders its line breaks as HTML.
        str = str.replaceAll("\\n", "<br/>");
        return str;
    }

    /**
     * Positions 0–6 map to the seven tags convertTag knows; any other position returns an empty
     * string.
     */
    public static String getTag(int position) {
        String tag = "";
        switch (position) {
            case 0:
                tag = "[微笑]";
                break;
            case 1:
                tag = "[生气]";
                break;
            case 2:
                tag = "[大笑]";
                break;
            case 3:
                tag = "[吐舌]";
                break;
            case 4:
                tag = "[头晕]";
                break;
            case 5:
                tag = "[哭泣]";
                break;
            case 6:
                tag = "[疑问]";
                break;
            default:
                break;
        }
        return tag;
    }
}
