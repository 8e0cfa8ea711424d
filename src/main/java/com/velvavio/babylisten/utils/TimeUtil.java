/*
 * Converts between duration text and milliseconds, and between date strings and epoch
 * milliseconds.
 */
package com.velvavio.babylisten.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeUtil {

    // Constant to parse Durations of the format mm:ss
    private static final String minuteSecondDuration = "(\\d+):(\\d+)";

    // Constant to parse Durations of the format hh:mm
    private static final String hourMinuteDuration = "(\\d+):(\\d+)";


    /**
     * find() takes the first "digits:digits" match anywhere in the text, so "3:05" gives 180000 +
     * 5000 = 185000, and "1:02:03" reads only "1:02", giving 62000. Text with no match throws
     * ParseException.
     */
    public static long parseMinuteSecondDuration(String durationText) throws ParseException {

        long duration = 0;

        Pattern minuteSecondPattern = Pattern.compile(minuteSecondDuration);
        Matcher matcher = minuteSecondPattern.matcher(durationText);
        if (matcher.find() && matcher.groupCount() == 2) {
            duration += TimeUnit.MILLISECONDS.convert(Integer.parseInt(matcher.group(1)),
                                                      TimeUnit.MINUTES);
            duration += TimeUnit.MILLISECONDS.convert(Integer.parseInt(matcher.group(2)),
                                                      TimeUnit.SECONDS);
        } else {
            throw new ParseException("Cannot parse duration " + durationText, 0);
        }

        return duration;

    }


    /**
     * The same matching as above, but reads hours and minutes, so "2:30" gives 7200000 + 1800000 =
     * 9000000.
     */
    public static long parseHourMinuteDuration(String durationText) throws ParseException {

        long duration = 0;

        Pattern hourMinutePattern = Pattern.compile(hourMinuteDuration);
        Matcher matcher = hourMinutePattern.matcher(durationText);
        if (matcher.find() && matcher.groupCount() == 2) {
            duration += TimeUnit.MILLISECONDS.convert(Integer.parseInt(matcher.group(1)),
                                                      TimeUnit.HOURS);
            duration += TimeUnit.MILLISECONDS.convert(Integer.parseInt(matcher.group(2)),
                                                      TimeUnit.MINUTES);
        } else {
            throw new ParseException("Cannot parse duration " + durationText, 0);
        }

        return duration;
    }

    /**
     * Fractions of a second are dropped. 3725000 ms is 3725 s, which reaches the 3600 threshold
     * and gives "01:02:05". 185000 ms stays below it and gives "03:05".
     */
    public static String formatDuration(int durationMilliseconds) {
        int totalSeconds = durationMilliseconds / 1000;

        if (totalSeconds >= 3600) {
            int hours = totalSeconds / 3600;
            int minutes = (totalSeconds % 3600) / 60;
            int seconds = totalSeconds % 60;
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * 解析时间
     *
     * @param format
     * @param date
     * @return
     */
    public static long parseDate(String format, String date) {
        // Parses with the default locale and time zone, and returns 0 when the text does not match
        // the format.
        long time = 0;
        try {
            time = new SimpleDateFormat(format).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * A duration as minutes and seconds, e.g. 185000 gives "03:05". The format runs in UTC, so no
     * time-zone offset enters; hours drop out, as in any "mm:ss".
     */
    public static String formatMinuteSecond(long durationMillis) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(durationMillis));
    }

    /**
     * 格式化时间
     *
     * @param format
     * @param date
     * @return
     */
    public static String formatDate(String format, long date) {
        // Formats in the device's default time zone, unlike formatMinuteSecond.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(date));
    }

}
