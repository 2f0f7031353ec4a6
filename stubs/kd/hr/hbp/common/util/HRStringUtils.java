// Stand-in for the platform: text helpers.
package kd.hr.hbp.common.util;

import java.util.Objects;

public class HRStringUtils {
    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Replaces each "{}" in turn by the next argument. */
    public static String format(String pattern, Object... args) {
        StringBuilder result = new StringBuilder(pattern);
        for (Object arg : args) {
            int at = result.indexOf("{}");
            if (at < 0) {
                break;
            }
            result.replace(at, at + 2, String.valueOf(arg));
        }
        return result.toString();
    }
}
