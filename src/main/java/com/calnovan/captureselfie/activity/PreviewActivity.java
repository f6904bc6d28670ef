/*
 * Shows one saved image, whose path and name arrive as intent extras, and lets the user share it,
 * delete it, or view and share the GPS location read from its EXIF data. onCreate loads the image
 * and reads the EXIF position and time into fields. It also starts a background geocoder lookup
 * that later fills address, which the details dialog and the location share text read. Share and
 * delete first check the write-storage permission; when it is missing, the request code carried
 * through EasyPermissions decides which action resumes in onPermissionsGranted. Back, the back
 * icon and a confirmed delete all pass through show_rate_us_dialog, which either hands over to the
 * rate-us dialog or finishes the screen.
 */
package com.calnovan.captureselfie.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.calnovan.captureselfie.R;
import com.calnovan.captureselfie.interfaces.On_Rateus_Dialog_Clicked;
import com.calnovan.captureselfie.service.AlertService;
import com.calnovan.captureselfie.utils.Utilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PreviewActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    Context context;
    LinearLayout iv_share_preview;
    LinearLayout iv_delete_preview;
    LinearLayout show_location;
    ImageView preview, ic_back;
    TextView f_name;
    String name;
    /**
     * Written by the geocoder thread and read on the UI thread, hence volatile; it stays null
     * until a lookup stores an address line.
     */
    public volatile String address;
    LinearLayout ll_share_location;
    LinearLayout no_location;
    /**
     * Set only when the image has an EXIF latitude; it decides which location view is shown and
     * whether the details dialog may open.
     */
    public boolean is_location_enabled = false;
    /**
     * Decimal degrees from the EXIF converter; both remain 0 when the image carries no location.
     */
    public float latitude = 0;
    public float longitude = 0;
    ImageView iv_more_options;
    /**
     * Shared by the share and delete buttons, so a tap on either within 300 ms of the previous tap
     * on either is ignored.
     */
    public long mLastClickTime = 0;
    /**
     * EXIF date-time string: empty when the image has a position but no date, and null when it has
     * no position.
     */
    public String time;
    public File root_file;
    public SharedPreferences prefs;
    com.calnovan.captureselfie.interfaces.RuntimePermission runtimePermission;
    /**
     * Request codes passed through EasyPermissions so that onPermissionsGranted knows whether to
     * share or to show the delete dialog.
     */
    public int RC_STORAGE_PERMISSION = 101;
    public int RC_DELETE_PHONE_PERMISSION = 102;
    String rationale;
    Permissions.Options options;
    String[] permissions;
    String[] permissions2;
    String[] permissions3;
    public static String path1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview);

        context = PreviewActivity.this;
        preview = findViewById(R.id.preview);
        ic_back = findViewById(R.id.back_button);
        f_name = findViewById(R.id.filename);


        iv_share_preview = findViewById(R.id.iv_share_preview);
        iv_delete_preview = findViewById(R.id.iv_delete_preview);
        show_location = findViewById(R.id.show_location);
        no_location = findViewById(R.id.no_location);
        iv_more_options = findViewById(R.id.iv_more_options);

        try {
            // If the path extra is missing, new File throws, the outer catch logs it, and the
            // screen continues with no location.
            final String root_file_string = getIntent().getStringExtra("f_path");

            root_file = new File(root_file_string);
            name = getIntent().getStringExtra("f_name");
            Log.e("in_Preview", "name  " + name);

            // Skipping the memory cache and using the current time as the signature gives each
            // open a new cache key, so a file rewritten at the same path is not shown from an old
            // cache entry.
            Glide.with(context)
                    .load(root_file_string)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.signatureOf(new ObjectKey(String.valueOf(System.currentTimeMillis()))))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA))
                    .into(preview);


            f_name.setSelected(true);
            f_name.setText(name);

            //Location from the exif data
            ExifInterface exif = new ExifInterface(root_file_string);
            // Only the latitude tag is checked here; the converter then supplies both coordinates.
            if ((exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null)) {
                Utilities.Helper_ExifGeoConverter exifGeoConverter = new Utilities.Helper_ExifGeoConverter(exif);
                latitude = exifGeoConverter.getLatitude();
                longitude = exifGeoConverter.getLongitude();
                is_location_enabled = true;
                time = "";
                if (exif.getAttribute(ExifInterface.TAG_DATETIME) != null) {
                    time = exif.getAttribute(ExifInterface.TAG_DATETIME);
                    Log.e("in_Preview", "Date_Time " + time);
                }

                Log.e("in_Preview", "Location " + "   " + "latitude " + latitude + "      " + "\n" + " Longitude  " + longitude);
            } else {
                is_location_enabled = false;
                Log.e("in_Preview", "Location " + " " + "null");
            }

            // Only an image with an EXIF location is geocoded, on a worker thread so that a slow
            // network lookup never blocks the screen. If the list comes back empty or the call
            // throws, address stays null.
            if (is_location_enabled) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Geocoder geocoder = new Geocoder(PreviewActivity.this, Locale.getDefault());
                            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                            address = addresses.get(0).getAddressLine(0);
                            String city = addresses.get(0).getLocality();
                            String state = addresses.get(0).getAdminArea();
                            String country = addresses.get(0).getCountryName();
                            String postalCode = addresses.get(0).getPostalCode();
                            String knownName = addresses.get(0).getFeatureName();


                            Log.e("in_Preview", "address" + "  " + address);
                            Log.e("in_Preview", "city" + "  " + city);
                            Log.e("in_Preview", "state" + "  " + state);
                            Log.e("in_Preview", "country" + "  " + country);
                            Log.e("in_Preview", "postalCode" + "  " + postalCode);
                            Log.e("in_Preview", "knownName" + "  " + knownName);
                        } catch (Exception e) {
                            Log.e("in_Preview", "Exception_geocoder" + " " + e);
                        }
                    }
                }).start();
            }


        } catch (Exception e) {
            Log.e("in_Preview", "Exception_preview" + " " + e);
        }


        // Runs after the try block, so an exception while loading leaves is_location_enabled false
        // and the no-location view shown.
        if (is_location_enabled) {
            show_location.setVisibility(View.VISIBLE);
            no_location.setVisibility(View.GONE);
        } else {
            show_location.setVisibility(View.GONE);
            no_location.setVisibility(View.VISIBLE);
        }
        iv_share_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // uptimeMillis only moves forward, so wall-clock changes cannot skew the gap;
                    // for example taps at 1000 ms and 1200 ms give elapsed 200 and the second is
                    // dropped, while the first tap passes because mLastClickTime starts at 0.
                    long clickTime = SystemClock.uptimeMillis();
                    long elapsed = clickTime - PreviewActivity.this.mLastClickTime;
                    PreviewActivity.this.mLastClickTime = clickTime;
                    if (elapsed > 300) {
                        // Without the permission the share is deferred: the result arrives in
                        // onRequestPermissionsResult and, if granted, onPermissionsGranted runs
                        // share_image under RC_STORAGE_PERMISSION.
                        if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            share_image();
                        } else {
                            requestmyPermission(RC_STORAGE_PERMISSION
                                    , Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }

                    }
                } catch (Exception e) {

                }
            }
        });

        iv_delete_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long clickTime = SystemClock.uptimeMillis();
                long elapsed = clickTime - mLastClickTime;
                mLastClickTime = clickTime;
                if (elapsed > 300) {
                    if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        show_delete_dialog();
                    } else {
                        requestmyPermission(RC_DELETE_PHONE_PERMISSION
                                , Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            }
        });
        show_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_location_enabled) {
                    show_details_dialog(PreviewActivity.this);
                } else {
                    Toast.makeText(context, "Location For this Image not Found ", Toast.LENGTH_SHORT).show();
                }

            }
        });
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Asks for confirmation before deleting; cancel only closes the dialog, while yes removes the
     * file if it still exists and then leaves through onBackPressed, so the rate-us check runs
     * here as well.
     */
    public void show_delete_dialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.delete_dialog);
        LinearLayout btn_cancel = dialog.findViewById(R.id.btn_no);
        LinearLayout btn_yes = dialog.findViewById(R.id.btn_yes);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (root_file.exists()) {
                    root_file.delete();
                }
                onBackPressed();
                dialog.dismiss();
            }
        });
        // A fully transparent window background (alpha 0) lets the dialog layout draw its own
        // shape without the default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 255, 255, 255)));
        dialog.show();
    }

    /**
     * Shares the image as a content URI from FileProvider under the authority package name plus
     * ".provider", which must match the provider declared in the manifest; getUriForFile throws
     * for a file outside the provider's configured paths, and the catch then ends the share with
     * no message.
     */
    public void share_image() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, "Download " + context.getResources().getString(R.string.app_name) + " app from - " + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", root_file));
            startActivity(Intent.createChooser(share, "Share Image"));
        } catch (Exception e) {
        }
    }

    /**
     * Builds the location dialog from the fields filled in onCreate; address is read once when the
     * dialog opens, so it shows whatever the geocoder thread has stored by then.
     */
    public void show_details_dialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.details_dialog_preview);
        // Clearing both flags lets the dialog window take focus and interact with the input
        // method.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = dialog.getWindow();
        // Full width with wrapped height, centered, so the dialog spans the screen horizontally.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();

        final TextView tv_image_details = dialog.findViewById(R.id.tv_image_details);
        final TextView tv_date = dialog.findViewById(R.id.tv_date);
        TextView tv_latitude = dialog.findViewById(R.id.tv_latitude);
        TextView tv_longitude = dialog.findViewById(R.id.tv_longitude);
        LinearLayout tv_close = dialog.findViewById(R.id.tv_close);
        ll_share_location = dialog.findViewById(R.id.ll_share_location);
        LinearLayout ll_open_google_maps = dialog.findViewById(R.id.ll_open_google_maps);

        tv_date.setText(time);
        tv_image_details.setText(address);
        tv_latitude.setText(String.valueOf(latitude));
        tv_longitude.setText(String.valueOf(longitude));

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll_open_google_maps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation URI is in "lat,lng" order, for example
                // "google.navigation:q=12.5,77.25". Without the Maps app, Map_Activity shows the
                // place instead.
                String go_GoogleMap = "google.navigation:q=" + latitude + "," + longitude;
                Uri switch_to_googleMap = Uri.parse(go_GoogleMap);
                Intent intent = new Intent(Intent.ACTION_VIEW, switch_to_googleMap);
                intent.setPackage("com.google.android.apps.maps");
                // Utilities.isGoogleMapsInstalled picks the target; the fallback passes the file
                // name and both coordinates as the extras "fname", "latitude_pos" and
                // "longitude_pos".
                if (!new Utilities().isGoogleMapsInstalled(context)) {
                    intent = new Intent(context, Map_Activity.class).putExtra("fname", name)
                            .putExtra("latitude_pos", latitude).putExtra("longitude_pos", longitude);
                }
                startActivity(intent);
                dialog.dismiss();
            }
        });

        ll_share_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends plain text built from the address, the coordinates and the EXIF date, so
                // any share target that accepts text can receive it.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.location_subject) + " " + "\n\n" +
                        "Estimated Address " + ":  " + address + "\n\n" + "(This Address is the best estimate made by Google. There is no guarantee that your device will actually be there )"
                        + "\n\nLatitude" + " : " + latitude + "\n\nLongitude" + " : " + longitude + "\n\nDate" + " : " + time);
                startActivity(Intent.createChooser(share, "Share Location Details"));
                dialog.dismiss();
            }
        });

    }

    /**
     * Leaving this screen clears every notification posted through AlertService's two static
     * managers; each is null-checked since either may not have been set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            if (AlertService.mNotificationManager != null) {
                AlertService.mNotificationManager.cancelAll();
            }

            if (AlertService.mNotificationmanager_alarm != null) {
                AlertService.mNotificationmanager_alarm.cancelAll();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Stops any running alarm through Utilities each time the screen comes to the front, before
     * the superclass resume; a failure is ignored so the screen still resumes.
     */
    @Override
    protected void onResume() {
        try {
            Utilities.stop_alarm();
        } catch (Exception e) {

        }

        super.onResume();
    }

    /**
     * Back does not call the superclass; the rate-us decision either shows the dialog or finishes
     * the screen itself.
     */
    @Override
    public void onBackPressed() {
        show_rate_us_dialog();
    }

    /**
     * on_rate_clicked finishes the screen, first starting MainActivity when
     * Utilities.is_app_killed_from_recent is set, the same exit as the no-dialog branch of
     * show_rate_us_dialog.
     */
    On_Rateus_Dialog_Clicked rateus_dialog_clicked = new On_Rateus_Dialog_Clicked() {
        @Override
        public void on_rate_clicked() {
            if (Utilities.is_app_killed_from_recent) {
                Intent intent = new Intent(PreviewActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    };

    /**
     * Shows the rate-us dialog when no first launch time is stored. Otherwise it shows the dialog
     * only if at least a day has passed since "launch_date_time", there are at
     * most 5 launches, and "never" and "later" have each been chosen at most 2 times. Missing
     * counts default to 1. In every other case the screen simply leaves.
     */
    public void show_rate_us_dialog() {

        prefs = getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        int total_launch_count = prefs.getInt("total_launch_count", 1);
        int never_count = prefs.getInt("never_count", 1);
        int later_count = prefs.getInt("rate_count", 1);

        long first_launch_date = prefs.getLong("first_launch_date_time", 0);
        long last_launch_date = prefs.getLong("launch_date_time", 0);

        if (first_launch_date == 0) {
            Apprater_class.app_launched(PreviewActivity.this, R.layout.rate_us_layout, R.id.rate_never, R.id.rate_later, R.id.rate_now, rateus_dialog_clicked);
        } else if (System.currentTimeMillis() >= (last_launch_date + DateUtils.DAY_IN_MILLIS) && total_launch_count <= 5 && never_count <= 2 && later_count <= 2) {
            Apprater_class.app_launched(PreviewActivity.this, R.layout.rate_us_layout, R.id.rate_never, R.id.rate_later, R.id.rate_now, rateus_dialog_clicked);
        } else {
            if (Utilities.is_app_killed_from_recent) {
                Intent intent = new Intent(PreviewActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }

        }
    }

    /**
     * Checks any permissions passed in and returns true only when every one of them is granted.
     */
    public boolean hasStoragePermission(String... perms) {
        return EasyPermissions.hasPermissions(context, perms);

    }

    /**
     * Sorts each requested permission by its current state; if any denied one is permanently
     * denied, only the app settings dialog appears and the result is not forwarded, so neither
     * onPermissionsGranted nor onPermissionsDenied runs for that request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        List<String> grant_list = new ArrayList<>();
        List<String> denied_list = new ArrayList<>();
        for (String s : permissions) {
            if (EasyPermissions.hasPermissions(context, s)) {
                grant_list.add(s);
            } else {
                denied_list.add(s);
            }
        }

        int denied_size = denied_list.size();
        if (EasyPermissions.somePermissionPermanentlyDenied(this, denied_list)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Resumes the action whose tap triggered the request, matched by request code.
        if (requestCode == RC_STORAGE_PERMISSION) {
            share_image();
        }

        if (requestCode == RC_DELETE_PHONE_PERMISSION) {
            show_delete_dialog();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode != RC_STORAGE_PERMISSION && requestCode != RC_DELETE_PHONE_PERMISSION) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this).build().show();
            }
        }
    }

    /**
     * EasyPermissions shows the rationale text first when the system says one is due, then asks
     * for the permissions under request_code.
     */
    public void requestmyPermission(int request_code, String... perm) {
        EasyPermissions.requestPermissions(this, "This needs permission to access", request_code, perm);
    }
}
