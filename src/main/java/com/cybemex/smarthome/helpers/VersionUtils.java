/*
 * Version helpers: numeric comparison of dotted versions, shortening a version to major plus one
 * character, and picking a random array value other than a given one.
 */
package com.cybemex.smarthome.helpers;

import java.util.Random;

public class VersionUtils {
    /**
     * Draws random elements until one differs from differentValue; index holds an element, not a
     * position. values needs at least one such element or the loop never ends.
     */
    public static int pickDifferentValue(int[] values, int differentValue) {
        Random rand = new Random();
        int index = differentValue;
        while (index == differentValue) {
            index = values[rand.nextInt(values.length)];
        }
        return index;
    }

    //given two version numbers such as 1.6.6.4,
    //return -1 if v1<v2, 0 if v1=v2, and 1 if v1>v2
    public static Integer compareVersions(String v1, String v2) {
        String[] v1pieces = v1.split("\\.");
        String[] v2pieces = v2.split("\\.");
        int numAgree = 0;
        while (numAgree < v1pieces.length && numAgree < v2pieces.length
                && v1pieces[numAgree].equals(v2pieces[numAgree])) {
            numAgree++;
        }
        if (numAgree < v1pieces.length && numAgree < v2pieces.length) {
            // Compared as integers, 6 against 10 gives -1; a non-numeric piece throws
            // NumberFormatException.
            return Integer.signum(Integer.valueOf(v1pieces[numAgree]).compareTo(Integer
                    .valueOf(v2pieces[numAgree])));
        } else {
            // One list is a prefix of the other, so the longer one is greater: "1.6" against
            // "1.6.0" gives -1.
            return Integer.signum(v1pieces.length - v2pieces.length);
        }
    }

    //remove unnecessary digits/zeroes so that "1.6.0.0" -> "1.6",  "1.6.2.3" -> "1.6", "1" -> "1"
    public static String trimVersion(String fullVersionStr) {
        String trimmedVersionStr = fullVersionStr;
        // Keeps one character after the first dot, so "1.12.3" becomes "1.1" and "1.0.5" becomes
        // "1.0".
        if (fullVersionStr.contains(".") && fullVersionStr.length() > fullVersionStr.indexOf(".") + 2) {
            trimmedVersionStr = fullVersionStr.substring(0, fullVersionStr.indexOf(".") + 2);
        }
        // "1.0" then loses its trailing zero to "1.", and the dot is dropped below, giving "1";
        // the contains check keeps "10" intact.
        while (trimmedVersionStr.contains(".") && trimmedVersionStr.substring(trimmedVersionStr
                .length() - 1).equals("0")) {
            trimmedVersionStr = trimmedVersionStr.substring(0, trimmedVersionStr.length() - 1);
        }
        if (trimmedVersionStr.substring(trimmedVersionStr.length() - 1).equals(".")) {
            trimmedVersionStr = trimmedVersionStr.substring(0, trimmedVersionStr.indexOf("."));
        }
        return trimmedVersionStr;
    }
}
