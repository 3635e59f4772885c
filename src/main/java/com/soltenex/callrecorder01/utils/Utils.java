package com.soltenex.callrecorder01.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltenex.callrecorder01.MainActivity;
import com.soltenex.callrecorder01.R;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Utils.java<BR/>
 * Utiity method to handle all the features and functionalities,
 * it includes following features, preference handling, dialog
 * generator & other commonly utility the application does.
 *
 */
public class Utils
{
    /**
     * setPref<BR/>
     * Save a named string to the preference file
     *
     * @param context Application context
     * @param key Preference key name
     * @param value String value to be stored
     */
    public static void setPref(Context context, String key, String value) {
        // commit writes synchronously and blocks the calling thread until the write ends.
        Editor sPrefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sPrefEditor.putString(key, value);
        sPrefEditor.commit();
    }

    /**
     * getPref<BR/>
     * Retrieve a named string value from the preference file,
     * if missing, default value will be returned.
     *
     * @param context Application context
     * @param key Preference key name
     * @param defaultValue Default value, if missing
     * @return Named string value retrieved
     */
    public static String getPref(Context context, String key, String defaultValue) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sPref.getString(key, defaultValue);
    }

    /**
     * delPref<BR/>
     * Deletes a named string value from the preference file.
     *
     * @param context Application context
     * @param key Preference key name, to be deleted
     */
    public static void delPref(Context context, String key) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * setPref<BR/>
     * Save a named int type to the preference file
     *
     * @param context Application context
     * @param key Preference key name
     * @param value Int value to be stored
     */
    public static void setPref(Context context, String key, int value) {
        Editor sPrefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sPrefEditor.putInt(key, value);
        sPrefEditor.commit();
    }

    /**
     * getPref<BR/>
     * Retrieve a named int value from the preference file,
     * if missing, default value will be returned.
     *
     * @param context Application context
     * @param key Preference key name
     * @param defaultValue Default value, if missing
     * @return Named int value retrieved
     */
    public static int getPref(Context context, String key, int defaultValue) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sPref.getInt(key, defaultValue);
    }

    /**
     * setPref<BR/>
     * Save a named long type to the preference file
     *
     * @param context Application context
     * @param key Preference key name
     * @param value Long value to be stored
     */
    public static void setPref(Context context, String key, long value) {
        Editor sPrefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sPrefEditor.putLong(key, value);
        sPrefEditor.commit();
    }

    /**
     * setPref<BR/>
     * Save a named Boolean type to the preference file
     *
     * @param context Application context
     * @param key Preference key name
     * @param value Boolean value to be stored
     */
    public static void setPref(Context context, String key, Boolean value) {
        Editor sPrefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // A null Boolean value throws when unboxed.
        sPrefEditor.putBoolean(key, value);
        sPrefEditor.commit();
    }

    /**
     * getPref<BR/>
     * Retrieve a named Boolean value from the preference file,
     * if missing, default value will be returned.
     *
     * @param context Application context
     * @param key Preference key name
     * @param defaultValue Default value, if missing
     * @return Named Boolean value retrieved
     */
    public static boolean getPref(Context context, String key, Boolean defaultValue) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        // A null default throws when unboxed.
        return sPref.getBoolean(key, defaultValue);
    }

    /**
     * getPref<BR/>
     * Retrieve a named long value from the preference file,
     * if missing, default value will be returned.
     *
     * @param context Application context
     * @param key Preference key name
     * @param defaultValue Default value, if missing
     * @return Named long value retrieved
     */
    public static long getPref(Context context, String key, long defaultValue) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sPref.getLong(key, defaultValue);
    }

    /**
     * isServiceRunning<BR/>
     * Check if service is currently running or not, by checking
     * the package name in current running state.
     *
     * @param context Application context
     * @param serviceName Package service name
     * @return Service running state
     */
    public static boolean isServiceRunning(Context context, String serviceName) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches the fully qualified class name of the service exactly, so callers must pass the
        // class name, not the package name.
        for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * getRowFadeSpeedAnimation<BR/>
     * Row animation loader, used to get the specified animation
     * layout controller.
     *
     * @param context Application context
     * @return Row animation layout controller
     */
    public static LayoutAnimationController getRowFadeSpeedAnimation(Context context) {
        AlphaAnimation anim = (AlphaAnimation) AnimationUtils
                .loadAnimation(context, R.anim.raw_fade);
        // Overrides the duration in the resource to 200 ms. The cast throws a ClassCastException
        // if raw_fade isn't an alpha animation.
        anim.setDuration(200);
        // The 0.3 delay is a fraction of the animation duration. Here each row starts 60 ms after
        // the previous one (0.3 × 200 ms).
        return new LayoutAnimationController(anim, 0.3f);
    }

    /**
     * getRowFadeAnimation<BR/>
     * Row animation loader, used to get the specified animation
     * layout controller.
     *
     * @param context Application context
     * @return Row animation layout controller
     */
    public static LayoutAnimationController getRowFadeAnimation(Context context) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.raw_fade);
        return new LayoutAnimationController(anim, 0.3f);
    }

    /**
     * getRowAnimationSlide<BR/>
     * Row animation loader, used to get the specified animation
     * layout controller.
     *
     * @param context Application context
     * @return Row animation layout controller
     */
    public static LayoutAnimationController getRowAnimationSlide(Context context) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        return new LayoutAnimationController(anim, 0.3f);
    }

    /**
     * getRowAnimation<BR/>
     * Row animation loader, used to get the specified animation
     * layout controller.
     *
     * @param context Application context
     * @return Row animation layout controller
     */
    public static LayoutAnimationController getRowAnimation(Context context) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.row_anim);
        return new LayoutAnimationController(anim, 0.3f);
    }

    public static LayoutAnimationController getRowAnimationGrow(Context context) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.grow_from_topright_to_bottomleft);
        return new LayoutAnimationController(anim, 0.3f);
    }

    /**
     * isInternetConnected<BR/>
     * Utility to check the internet connectivity status for the
     * the application, it checks the mobile and Wi-Fi connections.
     *
     * @param context Application context
     * @return Internet connected or not
     */
    public static boolean isInternetConnected(Context context) {
        try {
            ConnectivityManager connectivity =
                    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {

                NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // A network that is still connecting also counts as connected.
                if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())) {
                    return true;
                }
            }
        } catch (Exception e) {
            sendExceptionReport(e);
        }
        return false;
    }

    public static boolean isWiFiConnected(Context context) {
        try {
            ConnectivityManager connectivity =
                    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            sendExceptionReport(e);
        }
        return false;
    }

    /**
     * getNormal<BR/>
     * Method to retrieve the supported font for the application,
     * it returns with normal application font.
     *
     * @param context Application context.
     * @return Typeface
     */
    public static Typeface getNormal(Context context) {
        try {
            // Returns null when the font can't be loaded, so callers must handle a null typeface.
            return Typeface.createFromAsset(context.getAssets(), "backtobay.ttf");
        } catch (Exception e) {
            sendExceptionReport(e);
        }
        return null;
    }

    /**
     * getDensityDpi<BR/>
     * This method provides the utility to retrieve DENSITY DPI,
     * it's available for all the supported android versions.
     *
     * @param context Application context
     * @return integer
     */
    public static int getDensityDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }

    /**
     * getDensityType<BR/>
     * This method determines the density type from retrieved
     * DPI values.
     *
     * @param context Application context
     * @return String
     */
    public static String getDensityType(Context context) {
        // Densities not listed, such as 213 or 640, keep the "hdpi" fallback.
        String densityType = "hdpi";
        try {
            int densityDpi = getDensityDpi(context);
            if (densityDpi == 120)
                densityType = "mdpi";
            else if (densityDpi == 160)
                densityType = "mdpi";
            else if (densityDpi == 240)
                densityType = "hdpi";
            else if (densityDpi == 320)
                densityType = "xhdpi";
            else if (densityDpi == 480)
                densityType = "xxhdpi";
        } catch (Exception e) {
            sendExceptionReport(e);
        }
        return densityType;
    }

    /**
     * getDensity<BR/>
     * This method provides the utility to retrieve Display Density
     *
     * @param context Application context
     * @return float
     */
    public static float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    /**
     * getDp<BR/>
     * This method provides the utility to get pixel dimentions
     * from the argument integer values.
     *
     * @param context Application context
     * @return int
     */
    public static int getDp(Context context, int size) {
        // Converts dp to pixels by truncating, not rounding. At density 1.5, 10 gives 15 and 3
        // gives 4 (from 4.5).
        return (int)(getDensity(context) * size);
    }

    /**
     * sendExceptionReport<BR/>
     * This method reports the exception by printing its stack trace.
     *
     * @param e Exception instance as argument
     */
    public static void sendExceptionReport(Exception e) {
        // Only prints the stack trace. Nothing is sent anywhere.
        e.printStackTrace();
    }

    /**
     * format<BR/>
     * This method is to provide the string data by passing the format
     * to be applied on new string, arguments are date & source format
     * respectively.
     *
     * @param date Date in string.
     * @param sourceFormat Source date format
     * @param destFormat Destination date format
     * @return String
     */
    public static String format(String date, String sourceFormat, String destFormat) {

        String dateValue = "";
        // Any parse failure gives "".
        SimpleDateFormat sdf1 = new SimpleDateFormat(sourceFormat, Locale.getDefault());
        try {
            Date inputDate = sdf1.parse(date);
            SimpleDateFormat sdf2 = new SimpleDateFormat(destFormat, Locale.getDefault());
            dateValue = sdf2.format(inputDate);
        } catch (ParseException e) {
            sendExceptionReport(e);
        }
        return dateValue;
    }

    /**
     * format<BR/>
     * This method is to provide the string data by passing the format
     * to be applied on new string, arguments are time & format
     * respectively.
     *
     * @param timeinmlis Time in milliseconds.
     * @param format format
     * @return String
     */
    public static String format(long timeinmlis, String format) {

        String dateValue = "";
        SimpleDateFormat sdf1 = new SimpleDateFormat(format, Locale.getDefault());
        try {
            dateValue = sdf1.format(new Date(timeinmlis));
        } catch (Exception e) {
            sendExceptionReport(e);
        }
        return dateValue;
    }

    /**
     * getFileSize<BR/>
     * This method is to retrieve the file size from it's location.
     *
     * @param context Application context.
     * @param path File path
     * @return long
     */
    public static long getFileSize(Context context, String path) {
        // Size in whole kilobytes, using integer division. A file under 1024 bytes, or a missing
        // file, gives 0.
        return (new File(path).length() / 1024);
    }

    /**
     * getTimeInTimeZone<BR/>
     * This method is to retrieve the time in specific time zone,
     * by providing with (time, inputdateformat & timezone) strings
     * as arguments.
     *
     * @param date Date in string.
     * @param inputdateformat Input date format
     * @param timezone TimeZone
     * @return long
     */
    public static long getTimeInTimeZone(String date, String inputdateformat, String timezone) {
        long timeinmls = 0;
        try {
            if (timezone == null || timezone.length() == 0) {
                timezone = TimeZone.getDefault().getID();
            }
            SimpleDateFormat parseFormat =  new SimpleDateFormat(inputdateformat, Locale.getDefault());
            parseFormat.setTimeZone(TimeZone.getTimeZone(timezone));
            // Returns 0 on any failure, which callers can't tell apart from the epoch itself.
            timeinmls = parseFormat.parse(date).getTime();
        } catch (Exception e) {
            sendExceptionReport(e);
        }
        return timeinmls;
    }

    /**
     * Returns true only when the given time is strictly before now. The current instant or a
     * future time gives false.
     */
    public static boolean isFeatureExpired(long time) {
        try {
            Calendar ct = Calendar.getInstance();
            ct.setTimeInMillis(time);

            if (ct.before(Calendar.getInstance()) == true) {
                return true;
            }

        } catch (Exception e) {
            sendExceptionReport(e);
        }
        return false;
    }

    /**
     * Type 1 pushes hour, minute and second to their maxima, and type 0 sets them to zero. Any
     * other type keeps the parsed time. Milliseconds are left as parsed. A parse failure returns
     * the current time.
     */
    public static Date parse(String date, String inputdateformat, int type) {
        SimpleDateFormat parseFormat =  new SimpleDateFormat(inputdateformat, Locale.getDefault());
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(parseFormat.parse(date));
            if (type == 1) {
                cal.set(Calendar.HOUR_OF_DAY, cal.getActualMaximum(Calendar.HOUR_OF_DAY));
                cal.set(Calendar.MINUTE, cal.getActualMaximum(Calendar.MINUTE));
                cal.set(Calendar.SECOND, cal.getActualMaximum(Calendar.SECOND));
            }
            if (type == 0) {
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE,0);
                cal.set(Calendar.SECOND, 0);
            }
            return cal.getTime();
        } catch (Exception e) {
            sendExceptionReport(e);
        }
        return new Date();
    }

    /**
     * getAppliedDimen<BR/>
     * This method is used to set up the minimum dimensions which are
     * been standardized for all kind of Android-OS devices.
     *
     * @param context Application context.
     * @param size Integer size.
     * @return Integer size
     */
    public static int getAppliedDimen(Context context, int size) {

        try {
            // Converts dp to pixels, truncated. If the conversion throws, the input is returned
            // unchanged.
            size = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,size,
                    context.getResources().getDisplayMetrics());
        } catch (Exception e) {
            sendExceptionReport(e);
        }
        return size;
    }

    /**
     * Only MEDIA_MOUNTED counts. A read-only mount reports false.
     */
    public static boolean isSDcardMounted()
    {
        boolean mExternalStorageAvailable = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need
            // to know is we can neither read nor write
            mExternalStorageAvailable = false;
        }
        return mExternalStorageAvailable;
    }

    /**
     * Returns the target file inside the recordings directory without creating the file itself.
     * The directory is Constant.PATH when external storage is mounted; otherwise it is
     * ".luminousrec" under the system root directory. Returns null if the directory can't be
     * created or if anything throws.
     */
    public static File getOutputMediaFile(String name) {
        try{
            File mediaStorageDir = null;
            if(isSDcardMounted()) {
                mediaStorageDir = new File(Constant.PATH);
            } else {
                mediaStorageDir = new File(Environment.getRootDirectory(),".luminousrec");
            }
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
            // Create a media file name
            File mediaFile = new File(mediaStorageDir.getPath() + File.separator + name);
            return mediaFile;
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * getDeviceWidth<BR/>
     * To retrieve the device width into integer type.
     *
     * @param context Application context.
     * @return integer
     */
    public static int getDeviceWidth(Context context) {
        // 480 is returned only if reading the display metrics throws.
        int metrics = 480;
        try {
            metrics = context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            sendExceptionReport(e);
        }
        return metrics;
    }

    /**
     * getDeviceWidth<BR/>
     * To retrieve the given percentage of the device width into integer type.
     *
     * @param context Application context.
     * @param per Percentage of the width
     * @return integer
     */
    public static int getDeviceWidth(Context context, int per) {
        // Percentage of the screen width, truncated. For example, a width of 1080 at 50 gives
        // 54000 / 100 = 540.
        float metrics = getDeviceWidth(context) * per;
        return (int)(metrics / 100.0f);
    }

    /**
     * getDeviceHeight<BR/>
     * To retrieve the device height into integer type.
     *
     * @param context Application context.
     * @return integer
     */
    public static int getDeviceHeight(Context context) {
        // 800 is returned only if reading the display metrics throws.
        int metrics = 800;
        try {
            metrics = context.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            sendExceptionReport(e);
        }
        return metrics;
    }

    /**
     * parseCalendarFormat<BR/>
     * This method is to retrieve the string date format from
     * calendar object's time & input format.
     *
     * @param calendar Calendar object.
     * @param format Date format
     * @return String
     */
    public static String parseCalendarFormat(Calendar calendar, String format) {
        SimpleDateFormat parseFormat =  new SimpleDateFormat(format, Locale.getDefault());
        return parseFormat.format(calendar.getTime());
    }

    /**
     * parseTime<BR/>
     * This method provides the string format of input time.
     *
     * @param _time Time long as argument.
     * @param _format Date format
     * @return String
     */
    public static String parseTime(long _time, String _format) {
        SimpleDateFormat parseFormat =  new SimpleDateFormat(_format, Locale.getDefault());
        return parseFormat.format(new Date(_time));
    }

    /**
     * parseTime<BR/>
     * This method provides the Date object of the input string date.
     *
     * @param date Date in string
     * @param inputdateformat Date format
     * @return Date
     */
    public static Date parseTime(String date, String inputdateformat) {
        SimpleDateFormat parseFormat =  new SimpleDateFormat(inputdateformat, Locale.getDefault());
        try {
            return parseFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * parseTime<BR/>
     * This method is to provide the with the output format from input
     * string.
     *
     * @param date Date as string
     * @param inputFormat Date input format
     * @param outputFormat Date output format
     * @return String
     */
    public static String parseTime(String date, String inputFormat, String outputFormat) {
        SimpleDateFormat parseFormat =  new SimpleDateFormat(inputFormat, Locale.getDefault());
        try {
            Date d = parseFormat.parse(date);
            parseFormat =  new SimpleDateFormat(outputFormat, Locale.getDefault());
            return parseFormat.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * parseTimeUTCtoDefault<BR/>
     * This method is show more like the one before, the only difference
     * this provides with the format difference between UTC format & the
     * default format.
     *
     * @param date Date as string
     * @param inputFormat Date input format
     * @param outputFormat Date output format
     * @return String
     */
    public static String parseTimeUTCtoDefault(String date, String inputFormat, String outputFormat) {
        SimpleDateFormat parseFormat =  new SimpleDateFormat(inputFormat, Locale.getDefault());
        try {
            // The input is read as UTC and printed in the device's zone. For example, "10:00" in
            // UTC prints as "15:30" in a zone at +05:30. Any failure returns "".
            parseFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = parseFormat.parse(date);
            parseFormat =  new SimpleDateFormat(outputFormat, Locale.getDefault());
            parseFormat.setTimeZone(Calendar.getInstance().getTimeZone());
            return  parseFormat.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * parseTimeUTCtoDefault<BR/>
     * This method is show more like the one before, the only difference
     * this provides with the format difference between UTC format & the
     * default format.
     *
     * @param date Date as string
     * @param inputFormat Date input format
     * @return Date
     */
    public static Date parseTimeUTCtoDefault(String date, String inputFormat) {
        SimpleDateFormat parseFormat =  new SimpleDateFormat(inputFormat, Locale.getDefault());
        try {
            parseFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = parseFormat.parse(date);
            parseFormat =  new SimpleDateFormat(inputFormat, Locale.getDefault());
            parseFormat.setTimeZone(Calendar.getInstance().getTimeZone());
            // Formatting and parsing with the same local zone gives back the instant parsed as
            // UTC, cut to the precision the input format holds.
            return  parseFormat.parse(parseFormat.format(d));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * toInitCap<BR/>
     * Capitalizes the first character of a string.
     *
     * @param input String data
     * @return String
     */
    public static String toInitCap(String input) {
        // Null or empty input gives "". Only the first character changes.
        if (input != null && input.length() > 0) {
            char[] stringArray = input.toCharArray();
            stringArray[0] = Character.toUpperCase(stringArray[0]);
            input = new String(stringArray);
        } else {
            return "";
        }
        return input;
    }

    public static ArrayList<CallRec> getRecCallList(final Context context, boolean loadPhoto, boolean loadCallDetails) {
        ArrayList<CallRec> fileList = new ArrayList<CallRec>();
        File file = new File(Constant.PATH);

        FilenameFilter filenameFilter = new FilenameFilter() {
            public boolean accept(File file, String name) {
                String extension = FilenameUtils.getExtension(name);
                if (extension.equalsIgnoreCase("amr") || extension.equalsIgnoreCase("mp4") ||
                        extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("3gp") ||
                        extension.equalsIgnoreCase("wav")) {
                    return true;
                }
                return false;
            }
        };

        // listFiles returns null when the directory is missing or can't be read. In that case the
        // result is an empty list.
        File[] files = file.listFiles(filenameFilter);
        ArrayList<String> cids = new ArrayList<String>();
        if (files != null) {
            for (File f : files) {
                CallRec rec = new CallRec();
                rec.file = f;
                String raw = FilenameUtils.removeExtension(f.getName());
                // Recording file names are read as <number>_<callLogId>.<ext>. For example,
                // "5551234567_42.amr" splits into ["5551234567", "42"]. Names without an
                // underscore are skipped, and any parts after the second are ignored.
                String[] parts = raw.split("_");
                if (parts.length > 1) {
                    // The id list is reused for each file, so only this file's call log id is
                    // queried.
                    cids.clear();
                    cids.add(parts[1]);
                    rec.title = getContactName(context, parts[0]);

                    if (loadCallDetails) {
                        try {
                            ArrayList<CallDet> details = Utils.getCallDetailsFromID(context, cids);
                            // If no call log row has that id, get(0) throws. The exception is
                            // caught and callDet stays null for this record.
                            rec.callDet = details.get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (loadPhoto) {
                        rec.photo = getContactPhoto(context, FilenameUtils.removeExtension(parts[0]));
                    }
                    fileList.add(rec);
                    // One local broadcast is sent per accepted file, carrying its title. Only
                    // receivers registered with LocalBroadcastManager for the "progress" action
                    // get it.
                    Intent i = new Intent("progress");
                    i.putExtra("progress", ""+rec.title);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                }
            }
            // Sorts newest call first. Records without call details come after all dated records.
            Collections.sort(fileList, new Comparator<CallRec>() {
                public int compare(CallRec f1, CallRec f2) {
                    if (f1.callDet != null && f2.callDet != null) {
                        if (f1.callDet.callDate < f2.callDet.callDate )
                        return 1;
                    else if (f1.callDet.callDate > f2.callDet.callDate )
                        return -1;
                    else
                        return 0;
                    } else {
                        return (f1.callDet == null ? 1 : 0) - (f2.callDet == null ? 1 : 0);
                    }
                }
            });
        }
        return fileList;
    }

    public static ArrayList<BlackList> getBlackList(Context context) {
        ArrayList<BlackList> listBlackList = new ArrayList<BlackList>();
        // An empty or missing "black_list" preference means an empty list. Malformed JSON throws
        // from the Gson call below.
        String json = getPref(context, "black_list", "");
        if (json.length() > 0) {
            Type listType = new TypeToken<ArrayList<BlackList>>() {
            }.getType();
            listBlackList.addAll(new Gson().fromJson(json, listType));
        }
        return listBlackList;
    }

    /**
     * Reads, appends to and rewrites the whole JSON list. The same number added twice is stored
     * twice.
     */
    public static void addToBlackList(Context context, BlackList item) {
        ArrayList<BlackList> listBlackList = getBlackList(context);
        if (listBlackList == null) {
            listBlackList = new ArrayList<BlackList>();
        }
        listBlackList.add(item);
        String json = new Gson().toJson(listBlackList, new TypeToken<ArrayList<BlackList>>() {
        }.getType());
        setPref(context, "black_list", json);
    }

    public static void removeFromBlackList(Context context, String number) {
        ArrayList<BlackList> listBlackList = getBlackList(context);
        if (listBlackList == null) {
            listBlackList = new ArrayList<BlackList>();
        }
        for (int i = 0; i < listBlackList.size(); i++) {
            // Only the first matching entry is removed. The stored number is matched against the
            // raw argument, not against its getNumberOnly form.
            if (listBlackList.get(i).number.contains(number)) {
                listBlackList.remove(i);
                break;
            }
        }
        String json = new Gson().toJson(listBlackList, new TypeToken<ArrayList<BlackList>>() {
        }.getType());
        setPref(context, "black_list", json);
    }

    public static boolean isBlackListed(Context context, String number) {
        for (BlackList item : getBlackList(context)) {
            // This is a substring match on both normalized numbers, so a stored "5551234567" also
            // matches a query of "1234567". A query that normalizes to "" matches every entry,
            // because contains("") is always true.
            if (getNumberOnly(item.number).contains(getNumberOnly(number))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNumeric(String str) {
        // Accepts an optional sign, optional digits, an optional dot and at least one trailing
        // digit. So "-3.5", ".5" and "+7" match, while "5." and "" do not. A null input throws.
        return str.matches("[-+]?\\d*\\.?\\d+");  //match a number with optional '-' and decimal.
    }

    public static String getContactName(Context context, String phoneNumber) {
        try {
            ContentResolver cr = context.getContentResolver();
            // Looks the number up through PhoneLookup. The number itself is returned when there is
            // no match, the cursor is null, or the query throws.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor == null) {
                return phoneNumber;
            } else {
                String contactName = null;
                if (cursor.moveToFirst()) {
                    contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

                if (contactName != null) {
                    return contactName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneNumber;
    }

    public static Bitmap getContactPhoto(Context context, String phoneNumber) {
        // Returns null when no contact matches or the contact has no photo.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        ContentResolver contentResolver = context.getContentResolver();
        Cursor contactLookup = contentResolver.query(uri, new String[]{ContactsContract.PhoneLookup._ID},
                null, null, null);

        try {
            if (contactLookup.moveToFirst()) {
                long id = contactLookup.getLong(contactLookup.getColumnIndex(ContactsContract.PhoneLookup._ID));
                Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
                if (person != null) {
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, person);
                    if (input != null) {
                        Bitmap bitmap = BitmapFactory.decodeStream(input);
                        IOUtils.closeQuietly(input);
                        return bitmap;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } finally {
            contactLookup.close();
        }
    }

    public static ArrayList<CallDet> getCallDetails(Context context, String mNumber){
        String number = getNumberOnly(mNumber);
        Uri allCalls = CallLog.Calls.CONTENT_URI;
        // Matches any call log number containing the normalized number. This lets the last 10
        // digits match entries stored with a country prefix. "LIMIT 1" is appended to the sort
        // order, so at most the newest matching call is returned.
        Cursor c = context.getContentResolver().query(allCalls, null, CallLog.Calls.NUMBER + " LIKE ?", new String[]{"%" + number + "%"}, CallLog.Calls.DATE + " DESC LIMIT 1");
        return manageCursor(context, c);
    }

    /**
     * Builds one "?" per id so the ids travel as selection arguments. For example, ["42", "43"]
     * gives "_id IN (?,?)" with arguments {"42", "43"}. The joined ids string is only used for the
     * debug log.
     */
    public static ArrayList<CallDet> getCallDetailsFromID(Context context, ArrayList<String> mIDs){
        Uri allCalls = CallLog.Calls.CONTENT_URI;
        String ids = "";
        String placeholders = "";
        for (String id : mIDs) {
            ids += "," + id;
            placeholders += ",?";
        }
        if (ids.startsWith(",")) {
            ids = ids.substring(1);
        }
        if (placeholders.startsWith(",")) {
            placeholders = placeholders.substring(1);
        }
        Debug.e("", ids + "");
        Cursor c = context.getContentResolver().query(allCalls, null, "_id IN ("+placeholders+")", mIDs.toArray(new String[0]), null);
        return manageCursor(context, c);
    }

    /**
     * Converts every call log row into a CallDet and closes the cursor. Callers must not use the
     * cursor afterwards. A null cursor throws.
     */
    public static ArrayList<CallDet> manageCursor(Context context, Cursor c) {

        ArrayList<CallDet> details = new ArrayList<CallDet>();
        StringBuffer sb = new StringBuffer();

        int idCode = c.getColumnIndex(CallLog.Calls._ID);
        int number = c.getColumnIndex(CallLog.Calls.NUMBER);
        int Name = c.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int type = c.getColumnIndex(CallLog.Calls.TYPE);
        int date = c.getColumnIndex(CallLog.Calls.DATE);
        int duration = c.getColumnIndex(CallLog.Calls.DURATION);

        sb.append("Call Details :" + c.getCount());
        while (c.moveToNext()) {
            // A row that throws while being read is skipped, and the remaining rows are still
            // processed.
            try {
                CallDet cd = new CallDet();
                long callID = c.getLong(idCode);
                String phNumber = c.getString(number);
                String name = c.getString(Name);
                int callType = c.getInt(type);
                long callDate = c.getLong(date);
                String callDayTime = (new Date(callDate)).toString();
                String dir = null;
                long callDuration = c.getLong(duration);
                switch (callType) {
                    case CallLog.Calls.OUTGOING_TYPE:
                        dir = "OUTGOING";
                        break;
                    case CallLog.Calls.INCOMING_TYPE:
                        dir = "INCOMING";
                        break;
                    case CallLog.Calls.MISSED_TYPE:
                        dir = "MISSED";
                        break;
                    default:
                        // Unknown call types are stored as incoming
                        dir = "UNKNOWN";
                        callType = CallLog.Calls.INCOMING_TYPE;
                }

                cd._id = callID;
                cd.callDate = callDate;
                cd.callNumber = phNumber;
                cd.callDuration = callDuration;
                cd.callType = callType;
                cd.callName =name;
                details.add(cd);

                sb.append("\nID:--- " + callID + "\nName:--- " + name + "\nPhone Number:--- " + phNumber + " \nCall Type:--- " + dir + " \nCall Date:--- " + callDayTime + " \nCall duration in sec :--- " + callDuration);
                sb.append("\n----------------------------------");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        c.close();
        Debug.e("", "" + sb.toString());
        return details;
    }

    public static void maintainInboxSize(Context context) {

        File file = new File(Constant.PATH);

        FilenameFilter filenameFilter = new FilenameFilter() {
            public boolean accept(File file, String name) {
                String extension = FilenameUtils.getExtension(name);
                if (extension.equalsIgnoreCase("amr") || extension.equalsIgnoreCase("mp4") ||
                        extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("3gp") ||
                        extension.equalsIgnoreCase("wav")) {
                    return true;
                }
                return false;
            }
        };

        // Keeps only the newest "inbox_size" recordings by last-modified time and deletes the
        // rest. For example, with a size of 40 and 45 files, the list is sorted newest first and
        // indices 40 to 44 (the 5 oldest) are deleted. A delete that fails is ignored.
        File[] files = file.listFiles(filenameFilter);

        if (files != null) {
            // The size is stored as a string preference. A non-numeric value throws a
            // NumberFormatException here.
            int count = Integer.valueOf(getInboxSize(context));
            if (files.length > count) {
                //Sort the files by last modified
                ArrayList<File> listFiles = new ArrayList<File>();
                for (File file2 : files) {
                    listFiles.add(file2);
                }
                Collections.sort(listFiles, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        if (f1.lastModified() < f2.lastModified())
                            return 1;
                        else if (f1.lastModified() > f2.lastModified())
                            return -1;
                        else
                            return 0;
                    }
                });
                //Delete the oldest files
                for (int i = count; i < listFiles.size(); i++) {
                    File f = listFiles.get(i);
                    f.delete();
                }
            }
        }
    }

    /**
     * Decision table. If auto-record is off, the result is always false. Otherwise: "Record All"
     * gives true, "Ignore All" gives false, "Ignore Contacts" gives true unless the number is
     * blacklisted, and any other mode gives true. Mode names are matched case-insensitively.
     */
    public static boolean canRecord(Context context, String number) {
        if (getAutoRecState(context)) {
            if (getDefaultMode(context).equalsIgnoreCase("Record All")) {
                return true;
            } else if (getDefaultMode(context).equalsIgnoreCase("Ignore All")) {
                return false;
            } else if (getDefaultMode(context).equalsIgnoreCase("Ignore Contacts")) {
                if (!isBlackListed(context, number)) {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }


    /**
     * Defaults when unset: auto-record, auto-sync and Wi-Fi-only are all true.
     */
    public static boolean getAutoRecState(Context context) {
        return getPref(context, "auto_rec", true);
    }

    public static boolean getAutoSyncState(Context context) {
        return getPref(context, "auto_sync", true);
    }

    public static boolean getWiFiState(Context context) {
        return getPref(context, "wifi_only", true);
    }

    public static String getAudioSource(Context context) {
        return getPref(context, "audio_source", "Mic");
    }

    public static String getDefaultMode(Context context) {
        return getPref(context, "def_mode", "Record All");
    }

    public static String getInboxSize(Context context) {
        // The inbox size is kept as a string preference and parsed where it is used.
        return getPref(context, "inbox_size", "40");
    }

    /**
     * Only AMR, 3GP and WAV are mapped, case-insensitively. Any other value, or a missing one,
     * gives "amr".
     */
    public static String getFileType(Context context) {
        if (getPref(context, "file_type", "").equalsIgnoreCase("AMR")) {
            return "amr";
        } else if (getPref(context, "file_type", "").equalsIgnoreCase("3GP")) {
            return "3gp";
        } else if (getPref(context, "file_type", "").equalsIgnoreCase("WAV")) {
            return "wav";
        }
        return "amr";
    }

    /**
     * Normalizes a phone number for comparison by removing dashes, spaces and plus signs, then
     * keeping at most the last 10 characters. For example, "+1 555-123-4567" becomes "15551234567"
     * (11 characters) and then "5551234567". Other characters such as parentheses are kept. A null
     * number throws a NullPointerException.
     */
    public static String getNumberOnly(String number) {
        number = number.replaceAll("-", "");
        number = number.replaceAll(" ", "");
        number = number.replace("+", "");
        if (number.length() > 10) {
            // Reversing, taking the first 10 characters and reversing again keeps the last 10
            // characters. This is the same as substring(length - 10).
            number = new StringBuilder(number).reverse().toString();
            number = number.substring(0, 10);
            number = new StringBuilder(number).reverse().toString();
        }
        return number;
    }

    public static void showDialog(Context context, String title, String body, String positiveAction, String negativeAction, View.OnClickListener mPositiveListener, View.OnClickListener mNegativeListener, boolean cancelable) {
        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        // Must run before setContentView, or the window feature request is rejected.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);
        // A transparent window background leaves only the custom layout's own background visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView titleView = (TextView) window.findViewById(R.id.dialogtitle);
        titleView.setText(title);

        TextView bodyView = (TextView) window.findViewById(R.id.message);
        bodyView.setText(body);

        Button positiveButton = (Button) window.findViewById(R.id.dialog_positive);
        // Each button carries its dialog as its tag, so a listener can fetch the dialog from the
        // view and dismiss it.
        positiveButton.setTag(dialog);
        positiveButton.setText(positiveAction);
        positiveButton.setOnClickListener(mPositiveListener);

        Button negativeButton = (Button) window.findViewById(R.id.dialog_negative);
        negativeButton.setTag(dialog);
        negativeButton.setText(negativeAction);
        negativeButton.setOnClickListener(mNegativeListener);

        // Passing a null negative listener hides the negative button.
        if (mNegativeListener == null) {
            negativeButton.setVisibility(View.GONE);
        }

        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Posting again with the same id replaces the shown notification. cancelNotification with that
     * id removes it.
     */
    public static void generateNotification(Context context, int id, String title, String text) {
        Intent intent = new Intent(context, MainActivity.class);
        // Brings an existing MainActivity to the front instead of stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setTicker(text)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setAutoCancel(true)
                        .setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        notificationManager.notify(id, mBuilder.build());
    }

    public static void cancelNotification(Context context, int id) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
