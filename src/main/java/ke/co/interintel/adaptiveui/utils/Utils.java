/*
 * Static helpers turn strings into title case, map HTTP status codes to messages from the app's
 * string resources, read a raw resource into one string, and parse dates and times. The parsers
 * return null instead of throwing when the text doesn't fit. Three instance methods convert media
 * positions between milliseconds, an "m:ss" or "h:m:ss" timer text, and a whole percentage.
 */
package ke.co.interintel.adaptiveui.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.R;

public class Utils {

    public static String toTitleCase(String string) {
        StringBuilder sb = new StringBuilder();
        boolean nextTitleCase = true;

        // Any space separator re-arms capitalising, and every other letter is lowercased: "hELLO
        // wORLD" gives "Hello World". Tabs and newlines aren't space chars, so "a\tb" gives
        // "A\tb".
        for (char c : string.toCharArray()) {
            if (Character.isSpaceChar(c)) {
                nextTitleCase = true;
            } else if (nextTitleCase) {
                c = Character.toTitleCase(c);
                nextTitleCase = false;
            }else{
                c = Character.toLowerCase(c);
            }

            sb.append(c);
        }
        return sb.toString();
    }

    public static String getStringResource(int id) {
        return AdaptiveUIApplication.getInstance().getString(id);
    }

    public static String getNetworkErrorMsg(int errorCode){
        String errorMsg = null;

        // 401 and 403, 404 and 410, and 408 and 504 each share a message; any other code,
        // including 0 or a 2xx, gets the generic network message.
        switch (errorCode) {
            case 400:
                errorMsg = Utils.getStringResource(R.string.network_error_bad_request);
                break;
            case 401:
            case 403:
                errorMsg = Utils.getStringResource(R.string.network_error_unauthorized);
                break;
            case 404:
            case 410:
                errorMsg = Utils.getStringResource(R.string.network_error_not_found);
                break;
            case 500:
                errorMsg = Utils.getStringResource(R.string.network_error_internal_error);
                break;
            case 503:
                errorMsg = Utils.getStringResource(R.string.network_error_unavailable);
                break;
            case 408:
            case 504:
                errorMsg = Utils.getStringResource(R.string.network_error_time_out);
                break;
            default:
                errorMsg = Utils.getStringResource(R.string.network_error_msg);
        }

        return errorMsg;
    }

    /**
     *
     * milliSecondsToTimer - Function to convert milliseconds time to timer format
     */
    public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";

        // Calculate the hours, minutes and seconds from the milliseconds.
        int hours = (int)(milliseconds / (1000*60*60));
        // For 3,725,000 ms, hours is 1 and the remainder 125,000 gives minutes 2 and seconds 5, so
        // the result is "1:2:05". Minutes are not padded, and under an hour 65,000 ms gives
        // "1:05".
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int)((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add the hours to the formatted String if the hours exist.
        if(hours > 0){
            finalTimerString += hours + ":";
        }

        if(seconds < 10){
            secondsString = "0"+seconds;
        }else{
            secondsString = "" +seconds;
        }

        // Construct the final timer format with hours, minutes and seconds.
        finalTimerString += minutes + ":" + secondsString;

        // Return the timer String.
        return finalTimerString;
    }

    /**
     * getProgressPercentage - Function to calculate progress percent from the current and total duration.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;

        // Both durations are cut to whole seconds first: 1,500 of 10,000 ms gives 1/10, so 10. A
        // total under 1,000 ms makes the divisor 0, so the double is Infinity (intValue gives
        // Integer.MAX_VALUE) or NaN (intValue gives 0).
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage =(((double)currentSeconds / totalSeconds) * 100);

        // return percentage
        return percentage.intValue();
    }

    /**
     * progressToTimer - Function to change progress to timer.
     */
    public int progressToTimer(int progress, int totalDuration){
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        // Progress 25 of 10,500 ms: the total becomes 10 s, 0.25 × 10 = 2.5 truncates to 2, and
        // 2,000 ms is returned.
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);

        // return current duration in milliseconds.
        return currentDuration * 1000;
    }

    public static String readRawFile(int rawJsonId, Context context) {

        // Create an InputStream to read the json file
        InputStream is = context.getResources().openRawResource(rawJsonId);

        //We create a buffer reader to read the input stream
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        String line;
        StringBuilder sb = new StringBuilder();
        try {

            while ((line = reader.readLine()) != null) {

                // readLine drops line terminators, so lines are joined with no newline between
                // them; after an IOException the text read so far is returned.
                sb.append(line);
            }

            is.close();
            reader.close();

        } catch (IOException ex) {
            // We catch the exception here.
            ex.printStackTrace();
        }
        return sb.toString();
    }

    public static Date parseStringToDate(String s, String formatString) {
        // SimpleDateFormat is lenient by default, so a field such as day 32 rolls into the next
        // month instead of failing; a fresh instance per call keeps its mutable state unshared.
        DateFormat format = new SimpleDateFormat(formatString);
        Date date;
        try {
            date = format.parse(s);
            return date;
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parseDate(String s){
        return parseStringToDate(s, "dd-MM-yyyy HH:mm:ss.SSS");
    }

    public static Date parseDateInput(String s){
        return parseStringToDate(s, "dd-MM-yyyy");
    }

    public static Date parseTime(String time){
        // Splitting on ':' or '.' turns "13:05:09.250" into 13, 5, 9, 250; fewer than four pieces
        // or a non-number is caught and gives null. The date part is today's, from
        // Calendar.getInstance.
        String[] pieces = time.split("\\:|\\.");
        int hour, minute, second, millisecond;
        //Split time and check values
        try {
            hour = Integer.parseInt(pieces[0]);
            minute = Integer.parseInt(pieces[1]);
            second = Integer.parseInt(pieces[2]);
            millisecond = Integer.parseInt(pieces[3]);
        } catch (Exception e){
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, millisecond);

        return new Date(c.getTimeInMillis());
    }

    /**
     * Parses "H:m", or the time picker's "hh:mm AM" / "hh:mm PM", onto today's date, and the
     * seconds and milliseconds keep the current clock values. Missing or non-numeric parts give
     * null.
     */
    public static Date parseTimeInput(String time){
        int hour, minute;
        StringTokenizer stringTokenizer = new StringTokenizer(time, ": ");
        try {
            hour = Integer.parseInt(stringTokenizer.nextToken());
            minute = Integer.parseInt(stringTokenizer.nextToken());
            if (stringTokenizer.hasMoreTokens()) {
                // hour % 12 maps 12 to 0, so "12:30 PM" gives 12 and "12:15 AM" gives 0; any third
                // token other than "PM" counts as AM.
                hour = hour % 12 + (stringTokenizer.nextToken().equals("PM") ? 12 : 0);
            }
        } catch (Exception e){
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return new Date(c.getTimeInMillis());
    }

    public static String getPaddedNumber(int num) {
        // Pads to at least two digits: 7 gives "07", 123 stays "123", and -5 stays "-5".
        return String.format("%02d", num);
    }
}
