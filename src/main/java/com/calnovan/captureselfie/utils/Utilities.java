/*
 * Utility code for the selfie-capture app. It halts a running alarm by reaching into
 * AlertService's static player, vibrator and notification manager, and keeps process-wide static
 * flags that other code can read. It also reads email settings from shared preferences, queries
 * the device, display and connectivity, lists image files, and builds a feedback email.
 * writeExifData stores GPS as whole-number "d/1,m/1,s/1" rationals with N/S and E/W refs and the
 * accuracy in the user comment, and readExifData reverses this through Helper_ExifGeoConverter
 * into an ImageExifDataObject. Static members can be called directly, while the rest need a
 * Utilities instance.
 */
package com.calnovan.captureselfie.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import androidx.exifinterface.media.ExifInterface;

import com.calnovan.captureselfie.R;
import com.calnovan.captureselfie.service.AlertService;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utilities {

    /**
     * Static and mutable, so every class in the process sees the same value; stop_alarm sets this
     * and vibrate_stop to true but nothing here sets them back to false.
     */
    public static  boolean flash_stop = false;
    public static  boolean vibrate_stop = false;

public static boolean is_app_killed_from_recent=true;
    public static boolean alarm_playing;
    public static String PREF_NAME = "Alarm_on_wrong_pattern";
    public static String NUMBER_ATTEMPTS = "number_attempts";
    public static String EMAILS_ADDRESS = "email_address";
    public static String LOCATION = "location";
    public static String STORAGE = "storage";
    public static String CAMERA = "camera";
    /**
     * Passed as the mode to getSharedPreferences; 0 is the value of Context.MODE_PRIVATE, so the
     * preference file is readable only by this app.
     */
    public static int PRIVATE_MODE = 0;
    public static Location location_final;
    public static String NEED_PERMISSION ="permission";

    public static boolean  password_success = false;

    public static final int LOCATION_INTERVAL = 1000;
    public static final int FASTEST_LOCATION_INTERVAL = 0;

    /**
     * Stops sound, vibration and the alarm notification in one call, and may be called when
     * nothing is playing because each AlertService field is null-checked first.
     */
    public static void stop_alarm() {
        // All steps share one try, so an exception from any step is only logged and skips the
        // steps after it, for example the vibrator cancel or the notification removal.
        try {
            if (AlertService.mPlayer != null)
                if (AlertService.mPlayer.isPlaying())
                    AlertService.mPlayer.stop();
            // Flags are raised after the player stops, so any code polling them sees the alarm as
            // ended; alarm_playing and is_vibrating are cleared at the same point.
            vibrate_stop = true;
            flash_stop = true;
            alarm_playing = false;
            AlertService.is_vibrating = false;
            if(AlertService.vibrator!=null){
                Log.e("in_Utilities", "vibrator   " + AlertService.vibrator);
                AlertService.vibrator.cancel();
            }
            if (AlertService.mNotificationmanager_alarm != null)
                AlertService.mNotificationmanager_alarm.cancel(AlertService.Sound_CHANNEL_ID, 1);
        }catch (Exception e){
            Log.e("in_Utilities "  ,"Exception_stop_alarm " +e);
        }
    }

    public interface ACTION {

        public static String START_TIMER = ".action.sleeptimer";

        public static String STARTFOREGROUND_ACTION = ".action.startforeground";

        public static String STOPFOREGROUND_ACTION = ".action.stopforeground";
    }

    public interface NOTIFICATION_ID {

        public static int FOREGROUND_SERVICE = 101;
    }

    /**
     * Get the application version name from the manifest
     */
    public String getAppVersion(Context ctx) {
        // Returns versionName from the manifest of the running package, or null if the package
        // manager cannot find it; callers such as sendFeedbackEmail and compareAppVersionNames
        // receive that null.
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Utilities", "NameNotFoundException when getting application version name");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the sender account from the email preference file and falls back to the default in
     * Constants when the key was never written; getEmailSenderRecipient works the same way for the
     * recipient.
     */
    public static String getEmailSenderAccount(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(Constants.PREFS_EMAIL_FILE, PRIVATE_MODE);
        return prefs.getString(Constants.PREFS_EMAIL_SENDER_ACCOUNT, Constants.PREFS_EMAIL_SENDER_ACCOUNT_DEFAULT);
    }

    public static String getEmailSenderRecipient(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(Constants.PREFS_EMAIL_FILE, PRIVATE_MODE);
        return prefs.getString(Constants.PREFS_EMAIL_SENDER_RECIPIENT, Constants.PREFS_EMAIL_SENDER_RECIPIENT_DEFAULT);
    }

    /**
     * Gets the device name e.g. "Samsung Galaxy S4"
     *
     * @return The device name
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids naming the maker twice: manufacturer "maker" with model "maker X1" gives "Maker
        // X1", while model "X1" gives "Maker X1" by joining the two.
        if (model.startsWith(manufacturer)) {
            return capitalizeFirstLetterInEveryWord(model);
        } else {
            return capitalizeFirstLetterInEveryWord(manufacturer) + " " + model;
        }
    }

    /**
     * Capitalise the first letter of a String e.g. "foo bar" becomes "Foo bar"
     *
     * @param s The string to be formatted
     * @return The formatted String, or "" for null or empty input
     */
    private static String capitalizeFirstLetterInEveryWord(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }

        // Only the first character is changed, and later words stay as they are: "foo bar" becomes
        // "Foo bar", and a string that already starts in upper case is returned unchanged.
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Check if Google Maps is installed
     */
    public boolean isGoogleMapsInstalled(Context ctx) {
        try
        {
            // Asks the package manager for the fixed package name; NameNotFoundException is the
            // only signal that it is absent, so the catch turns it into false.
            ctx.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
            return true;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }


    /**
     * Check if GPS localization is turned on in device settings
     */
    public static boolean isGpsEnabled(Context context) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reports only whether the GPS provider is switched on in settings, not whether a position
        // fix is available.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, and the null check turns that
        // case into false instead of an exception.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public int convertDpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5 = 26.75, which casts to 26.
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    public int getStatusBarHeight(Context ctx) {
        int result = 0;
        // Looks up the platform dimension by name; getIdentifier returns 0 when it is not found,
        // and the method then returns 0 instead of reading a missing resource.
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns the height actionBar, if any, otherwise just 0
     */
    public int getActionBarHeight(Context ctx) {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // resolveAttribute is false when the theme has no action bar size, and 0 is returned then;
        // otherwise the complex dimension is converted to pixels for this display.
        if (ctx.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, ctx.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    public List<String> loadImageFiles(String imagesPath) {
        // Defaults to the ".jpg" extension, matched case-sensitively by FileFormatFilter, so
        // ".JPG" files are not listed.
        return loadImageFiles(imagesPath, ".jpg");
    }

    public List<String> loadImageFiles(String imagesPath, String fileFormat) {
        List<String> imageFilesPath = new ArrayList<>();
        // The folder is resolved under the public external storage root, and a missing folder
        // gives an empty list and a log entry instead of an exception.
        File folder = Environment.getExternalStoragePublicDirectory("/" + imagesPath);
        if (folder.isDirectory()) {
            if (folder.listFiles(new FileFormatFilter(fileFormat)).length > 0) {
                final File[] files = folder.listFiles(new FileFormatFilter(fileFormat));
                for (final File file : files) {
                    imageFilesPath.add(file.getAbsolutePath());
                }
            }

            // Sort array, latest first
            Collections.sort(imageFilesPath, new Comparator<String>() {
                public int compare(String o1, String o2) {
                    return o2.compareToIgnoreCase(o1);
                }
            });
        } else {
            Log.e("Utilities", "Directory was not found");
        }

        return imageFilesPath;
    }

    /**
     * FileFormatFilter
     */
    private class FileFormatFilter implements FilenameFilter {
        private String fileExtension;

        private FileFormatFilter(String fileExtension) {
            this.fileExtension = fileExtension;
        }

        public boolean accept(File directory, String filename) {
            // Plain suffix test on the name: with ".jpg", "x.jpg" passes while "x.jpeg" and
            // "x.JPG" do not.
            return filename.endsWith(fileExtension);
        }
    }

    /**
     * Shares feedback via email
     */
    public void sendFeedbackEmail(Context context) {
        // The body carries the API level, app version, language and device name; a null version
        // from getAppVersion appears as "Version null".
        String device = "Api: " + Build.VERSION.SDK_INT;
        String version_info = "Version " + this.getAppVersion(context);
        String locale_info = "Language: " + Locale.getDefault().getLanguage();

        String address = "contact@feedback.example";
        String message = "Your message here:\n\n\n\n\n" + device + "\n" + version_info + "\n" + locale_info + "\nDevice: " + Utilities.getDeviceName();
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email addresses,
        // and the subject comes from a string resource.
        Intent send = new Intent(Intent.ACTION_SENDTO);
        Uri uri = Uri.fromParts("mailto", address, null);

        send.setData(uri);
        send.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.support_email_subject));
        send.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(send, "Send email..."));
    }


    public static void sleepThread(long time_to_sleep) {
        try {
            // An interrupt ends the sleep early and is only printed, so the caller cannot tell a
            // full sleep from a cut-short one.
            Thread.sleep(time_to_sleep);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes geo coordinates (if a location is given) and the date to exif metadata of a file
     */
    public static Boolean writeExifData(Context ctx, Location location, Date date, String file_path) {
        // With a null location no GPS or accuracy tags are written, and only the date is set.
        boolean isLocationOn = location != null;

        Log.e("AlertService", "isLocationOn image: " +isLocationOn);

        try {
            ExifInterface exif = new ExifInterface(file_path);

            if (isLocationOn) {
                // Convert latitude
                double latitude = location.getLatitude();
                // latitudeStr: degrees:minutes:seconds
                String latitudeStr = Location.convert(Math.abs(latitude), Location.FORMAT_SECONDS);
                // Location.convert with FORMAT_SECONDS yields "deg:min:sec.frac"; for latitude
                // -33.8568 the absolute value gives "33:51:24.48", the seconds part "24.48" is cut
                // to "24", and the stored text is "33/1,51/1,24/1" with ref "S".
                String[] latitudeSplit = latitudeStr.split(":");
                String arcsecs = latitudeSplit[2];
                String[] secondsSplit = arcsecs.split("\\.");
                if (secondsSplit.length == 0) {
                    arcsecs = latitudeSplit[2];
                }
                else
                {
                    arcsecs=secondsSplit[0];
                }
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitudeSplit[0] + "/1," + latitudeSplit[1] + "/1," + arcsecs + "/1");
                // Uses a strict comparison, so a latitude of exactly 0 is written with ref "S",
                // and the same holds for longitude 0 and "W".
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, (latitude > 0) ? "N" : "S");

                // Convert longitude
                double longitude = location.getLongitude();
                String longitudeStr = Location.convert(Math.abs(longitude), Location.FORMAT_SECONDS);
                String[] longitudeSplit = longitudeStr.split(":");
                String arcsecslon = longitudeSplit[2];
                String[] longitudeSplitNew = arcsecslon.split("\\.");
                if (longitudeSplitNew.length == 0) {
                    arcsecslon = longitudeSplit[2];
                }
                else
                {
                    arcsecslon=longitudeSplitNew[0];
                }

                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitudeSplit[0] + "/1," + longitudeSplit[1] + "/1," + arcsecslon + "/1");
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, (longitude > 0) ? "E" : "W");

                // Accuracy in meters is rounded and kept as "accuracy=N" in the user comment;
                // readExifData strips the prefix and parses N back.
                exif.setAttribute(ExifInterface.TAG_USER_COMMENT, "accuracy=" + Math.round(location.getAccuracy()));
            }
            // The date is stored in the EXIF form "yyyy:MM:dd HH:mm:ss" (ExifInterface drops any
            // other form), and readExifData returns this text as it is.
            exif.setAttribute(ExifInterface.TAG_DATETIME, new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(date));
            // Nothing reaches the file until saveAttributes; an IOException here or in the
            // constructor makes the method return false.
            exif.saveAttributes();
            Log.e("AlertService", "GeoTagged image: " + file_path);
        } catch (IOException e) {
            Log.e("AlertService", "Failed to write Exif data");
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static ImageExifDataObject readExifData(Context ctx, String img_path) {


        ImageExifDataObject exifDataObject;

        String filename = img_path;
        if (img_path.startsWith("file://")) {
            filename = img_path.replace("file://", "");
        }

        try {
            ExifInterface exifInterface = new ExifInterface(filename);

            //If the file has geo data
            if (exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null) {

                Helper_ExifGeoConverter exifGeoConverter = new Helper_ExifGeoConverter(exifInterface);

                Location location = new Location("");
                location.setLatitude(exifGeoConverter.getLatitude());
                location.setLongitude(exifGeoConverter.getLongitude());
                if (exifInterface.getAttribute(ExifInterface.TAG_USER_COMMENT) != null) {
                    // Parses the text that writeExifData wrote, e.g. "accuracy=12" gives 12; any
                    // other comment text makes parseInt throw, which the outer catch turns into a
                    // null result.
                    location.setAccuracy(Integer.parseInt(exifInterface.getAttribute(ExifInterface.TAG_USER_COMMENT).replace("accuracy=", "").replace("=", "")));
                }

                // The two branches use different defaults when no date tag is present: "" when the
                // file has geo data, "xx.xx.xxxx" when it does not.
                String datetime = "";
                if (exifInterface.getAttribute(ExifInterface.TAG_DATETIME) != null) {
                    datetime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                }

                exifDataObject = new ImageExifDataObject(location, datetime);
            }
            //File has no geo data
            else {
                Log.e("in_adapter" ,"in_else");
                String datetime = "";
                if (exifInterface.getAttribute(ExifInterface.TAG_DATETIME) != null) {
                    datetime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                }
                else
                    datetime="xx.xx.xxxx";

                exifDataObject = new ImageExifDataObject(null, datetime);
            }
            return exifDataObject;
        } catch (Exception e) {
            // Failed to read exif data
            Log.e("in_adapter" ,"Exception - Failed to read exif data  " +e);
            // Any failure, including an unreadable file or a malformed tag, is logged and gives
            // null, so callers must handle a null result.
            return null;
        }
    }

    /**
     * Turns the four EXIF GPS tags into signed decimal degrees; valid is set only when all four
     * tags are present.
     */
    public static class Helper_ExifGeoConverter {

        /**
         * Boxed values that stay null when a tag is missing; getLatitude and getLongitude then
         * throw NullPointerException while unboxing.
         */
        Float Latitude, Longitude;

        private boolean valid = false;

        @Override
        public String toString() {
            return this.Latitude + ", " + this.Longitude;
        }

        /**
         * @return The Latitude
         */
        public float getLatitude() {
            return this.Latitude;
        }

        /**
         * @return The Longitude
         */
        public float getLongitude() {
            return this.Longitude;
        }

        public Helper_ExifGeoConverter(ExifInterface exif) {
            String LatStr = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String LatRefStr = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String LonStr = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String LonRefStr = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

            if (LatStr == null || LatRefStr == null || LonStr == null || LonRefStr == null) {
                // invalid geo data
                return;
            }

            // Minus signs are removed so that the sign comes only from the ref tags: a latitude
            // ref of "N" keeps it positive and any other value makes it negative, and the same
            // holds for longitude and "E".
            LatStr = LatStr.replace("-", "");
            LonStr = LonStr.replace("-", "");

            // OK to set valid here since we now know we have all the right data
            this.valid = true;

            if (LatRefStr.equals("N")) {
                this.Latitude = convertToDegree(LatStr);
            } else {
                this.Latitude = 0 - convertToDegree(LatStr);
            }

            //Set Longitude
            if (LonRefStr.equals("E")) {
                this.Longitude = convertToDegree(LonStr);
            } else {
                this.Longitude = 0 - convertToDegree(LonStr);
            }
        }

        /*
         * Converts an exif "d/1,m/1,s/1" rational triple to decimal degrees.
         */
        private Float convertToDegree(String stringDMS) {
            // Each part is divided as numerator over denominator: "33/1,51/1,24/1" gives 33 +
            // 51/60 + 24/3600 = 33.856667 before the cast to float.
            String[] DMS = stringDMS.split(",", 3);

            String[] stringD = DMS[0].split("/", 2);
            Double D0 = Double.valueOf(stringD[0]);
            Double D1 = Double.valueOf(stringD[1]);
            Double doubleD = D0 / D1;

            String[] stringM = DMS[1].split("/", 2);
            Double M0 = Double.valueOf(stringM[0]);
            Double M1 = Double.valueOf(stringM[1]);
            Double doubleM = M0 / M1;

            String[] stringS = DMS[2].split("/", 2);
            Double S0 = Double.valueOf(stringS[0]);
            Double S1 = Double.valueOf(stringS[1]);
            Double doubleS = S0 / S1;

            return (float) (doubleD + (doubleM / 60) + (doubleS / 3600));
        }
    }

    /**
     * Compare a version string with this application's version.
     *
     * @param context              The context used to read the installed version
     * @param version_to_compare   The version string to compare
     * @return 1 if version_to_compare is newer, 0 if equal, -1 if installed version is newer, 5 if it can't be compared
     */
    public int compareAppVersionNames(Context context, String version_to_compare) {

        // If version number somehow includes a letter e.g. 5.c then just return the highest
        if (version_to_compare.matches(".*[a-zA-Z]+.*")) {
            // A letter anywhere in the given version means no numeric comparison is tried, and the
            // sentinel 5 is returned before the installed version is read.
            return 5;
        }

        String installed_version = getAppVersion(context);

        // If we didn't find the version package an abort
        if (installed_version.equals("?.?")) {
            // The sentinel 5 is also returned when the installed version name is exactly "?.?".
            Log.e("Utilities", "Returned app version == ?.?, bailing");
            return 5;
        }

        int order = 0;

        String[] version_to_compare_array = version_to_compare.split("\\.");
        String[] installed_version_array = installed_version.split("\\.");

        // Compare the version code by code until first is found that does not equal
        int ok = 0;
        // Counts the leading parts that are equal as text; the loop stops at the first difference
        // or at the end of the shorter array.
        while (ok < version_to_compare_array.length && ok < installed_version_array.length) {
            if (!version_to_compare_array[ok].equals(installed_version_array[ok])) {
                break;
            } else {
                ok++;
            }
        }

        if (ok < version_to_compare_array.length && ok < installed_version_array.length) {
            // The first differing part is compared as an integer, not as text, so "1.10" against
            // "1.9" gives 1, where a string comparison would call "1.10" older.
            order = Integer.valueOf(version_to_compare_array[ok]).compareTo(Integer.valueOf(installed_version_array[ok]));
        } else {
            // When one version is a prefix of the other, the longer one counts as newer: "1.2.3"
            // against "1.2" gives 1, and "1.2.0" against "1.2" also gives 1.
            order = Integer.signum(version_to_compare_array.length - installed_version_array.length);
        }

        order = Integer.signum(order);

        return order;
    }

    /**
     * Return address for geo ccordinates
     */
    public String getAddress(Context ctx, Location location) {
        List<Address> addresses = null;
        // A null location gives null, while a geocoder failure or no match gives an empty string.
        if (location == null) {
            return null;
        }

        Geocoder gcd = new Geocoder(ctx);

        try {
            // Asks for at most one result, and only the first address is used; argument and I/O
            // errors are logged and leave addresses null.
            addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IllegalArgumentException e) {
            Log.e("myTag", "IllegalArgumentException when getting address from geo");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("myTag", "IOException when getting address from geo");
            e.printStackTrace();
        }

        String address = "";
        if (addresses != null && addresses.size() > 0) {
            Address a = addresses.get(0);
            address = String.format("%s, %s, %s",
                    // If there's a street address, add it
                    a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "",
                    a.getLocality(), a.getCountryName());
        }

        // Removes every "null, " segment from the formatted text, so a missing locality turns
        // "line, null, Country" into "line, Country".
        address = address.replace("null, ", "");

        return address;
    }

    public int getAccentColor(Context context) {
        TypedValue typedValue = new TypedValue();

        // Reads the single colorAccent attribute, and getColor falls back to 0 when it does not
        // resolve; the TypedArray is recycled before returning because it is a shared pooled
        // object.
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[] { R.attr.colorAccent });
        int color = a.getColor(0, 0);

        a.recycle();
        Log.e("TAG", "AccentColor = " + color);

        return color;
    }

}
