/*
 * Formats second counts as clock strings and counts whole days between two millisecond times.
 */
package app.ads;

public class TimeFormat {

    public static String formatDuration(long seconds) {
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        // Hours wrap at 24. For example, 90061 s gives h=1, m=1, s=1, which formats as "1:01:01".
        // With zero hours the result is "mm:ss".
        long h = (seconds / (60 * 60)) % 24;
        String ss = "";
        if (s < 10) {
            ss += "0" + s;
        } else {
            ss += s;
        }
        String mm = "";
        if (m < 10) {
            mm += "0" + m;
        } else {
            mm += m;
        }
        String hh = "" + h;
        if (h > 0) {
            return hh + ":" + mm + ":" + ss;
        } else {
            return mm + ":" + ss;
        }
    }

    public static long daysBetween(long time1, long time2) {
        // Integer division truncates toward zero, and the result is negative when time2 is earlier
        // than time1.
        return (time2 - time1) / (1000 * 60 * 60 * 24);
    }
}
