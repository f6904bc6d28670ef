package com.calnovan.captureselfie.activity;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calnovan.captureselfie.R;
import com.calnovan.captureselfie.fragment.Gallery_Fragment;
import com.calnovan.captureselfie.fragment.HomeScreen_Fragment;
import com.calnovan.captureselfie.fragment.Settings_Fragment;
import com.calnovan.captureselfie.service.AlertService;
import com.calnovan.captureselfie.service.Main_Service;
import com.calnovan.captureselfie.utils.Utilities;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the three bottom tabs (home, gallery, settings) in one container and handles the uninstall
 * request sent up from the settings tab. The most recently created instance is kept in a static
 * field, until it is destroyed, so other code can reach it through getInstance().
 */
public class MainActivity extends AppCompatActivity implements Settings_Fragment.onSomeEventListener {
    public long mLastClickTime = 0;
    LinearLayout ll_help_menu, ll_home_view, ll_gallery_view, ll_settings_view;
    ImageView iv_home_icon, iv_gallery_icon, iv_settings_icon;
    LinearLayout ll_home_dot, ll_gallery_dot, ll_settings_dot;
    PolicyManager policyManager;
    public FragmentManager fragmentManager;
    public NotificationCompat.Builder builder;
    private static MainActivity sInstance;
    Context context;
    private LinearLayout adViewbannerbottom;
    private NativeAdLayout nativeAdLayoutbannerbottom;
    private NativeBannerAd nativeBannerAd;

    Permissions.Options options;
    String rationale;
    String[] permissions;

    /**
     * Returns null until the first onCreate has run, and again once that instance is destroyed.
     */
    public static MainActivity getInstance() {
        return sInstance;
    }

    private void loadAdsbannerbottom() {
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.native_banner));
        nativeBannerAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores load callbacks for any ad object other than the one currently held, so a
                // stale callback never inflates a second banner.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                inflateAdbannerbottom(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeBannerAd.loadAd();

    }

    /**
     * Adds a freshly inflated banner into the container each time it is called. A second
     * successful load would leave two banners stacked, because old children are never removed.
     */
    private void inflateAdbannerbottom(NativeBannerAd nativeBannerAd) {
        // Detaches any earlier view binding before the new views are registered for clicks and
        // impressions.
        nativeBannerAd.unregisterView();
        nativeAdLayoutbannerbottom = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        adViewbannerbottom = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayoutbannerbottom, false);
        nativeAdLayoutbannerbottom.addView(adViewbannerbottom);
        RelativeLayout adChoicesContainer = adViewbannerbottom.findViewById(R.id.ad_choices_container);
        // The options view is built against the outer ad layout rather than the inflated unit, and
        // takes index 0 so it sits first in its container.
        AdOptionsView adOptionsView = new AdOptionsView(MainActivity.this, nativeBannerAd, nativeAdLayoutbannerbottom);

        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = adViewbannerbottom.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adViewbannerbottom.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adViewbannerbottom.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adViewbannerbottom.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adViewbannerbottom.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Only the title and the call-to-action button respond to clicks; the icon is passed
        // separately as the media view.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeBannerAd.registerViewForInteraction(
                adViewbannerbottom,
                nativeAdIconView,
                clickableViews);
    }


    private InterstitialAd interstitialAd;

    void loadFacebookInterstitial() {
        interstitialAd = new InterstitialAd(this, getString(R.string.full_fb));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .withCacheFlags(CacheFlag.ALL)
                        .build());
    }

    /**
     * Shows nothing unless a load has finished and the ad is still valid. A failed or pending load
     * therefore passes silently.
     */
    void showFacebookInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                return;
            }
            interstitialAd.show();
        }
    }

    Dialog dialogTransparent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The ad network is initialised before either ad request below is issued.
        AudienceNetworkAds.initialize(MainActivity.this);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        loadAdsbannerbottom();
        loadFacebookInterstitial();

        /**
         * get the context and setting-up the instance
         */
        context = this;
        // sInstance is set after the ad loads start, so getInstance() is still null while those
        // calls run.
        sInstance = this;

        /**
         * instantiate the policymanager
         */
        policyManager = new PolicyManager(MainActivity.this);

        rationale = "Please provide storage permission so that you can ...";
        options = new Permissions.Options()
                .setRationaleDialogTitle("Permissions")
                .setSettingsDialogTitle("Warning");
        permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

        findbyID();

        // The start-up state matches a home-tab click: all indicators cleared, then only home
        // highlighted. The home fragment is tagged "frag_1" here and when back returns to home,
        // but not when the home tab is clicked.
        reset_fragment();
        ll_home_dot.setVisibility(View.VISIBLE);
        iv_home_icon.setColorFilter(getResources().getColor(R.color.homescreen_dotcolor));
        HomeScreen_Fragment f = new HomeScreen_Fragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.ll_fragment_container, f, "frag_1");
        ft.commit();


///////////////////// help menu
        ll_help_menu.setOnClickListener(v -> {
            long clickTime = SystemClock.uptimeMillis();
            // Every click, accepted or not, restarts the 700 ms window. A stream of taps less than
            // 700 ms apart never opens the help screen.
            if (clickTime - mLastClickTime > 700) { //debounced by 700 ms
                Intent helpIntent = new Intent(MainActivity.this, Help_Activity.class);
                startActivity(helpIntent);

            }
            mLastClickTime = clickTime;
        });

////////////////////home menu
        ll_home_view.setOnClickListener(v -> {


            reset_fragment();
            ll_home_dot.setVisibility(View.VISIBLE);
            iv_home_icon.setColorFilter(getResources().getColor(R.color.homescreen_dotcolor));


            // The indicator is reset on every tap, but the fragment is replaced only if a
            // different type is showing, so tapping the current tab does not recreate it.
            Fragment f1 = getSupportFragmentManager().findFragmentById(R.id.ll_fragment_container);
            if (!(f1 instanceof HomeScreen_Fragment)) {
                HomeScreen_Fragment f2 = new HomeScreen_Fragment();
                FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                ft2.replace(R.id.ll_fragment_container, f2);
                ft2.commit();
            }


        });


///////////////////// gallery menu
        ll_gallery_view.setOnClickListener(v -> {

            reset_fragment();
            ll_gallery_dot.setVisibility(View.VISIBLE);
            iv_gallery_icon.setColorFilter(getResources().getColor(R.color.homescreen_dotcolor));


            Fragment f1 = getSupportFragmentManager().findFragmentById(R.id.ll_fragment_container);
            if (!(f1 instanceof Gallery_Fragment)) {
                Gallery_Fragment f2 = new Gallery_Fragment();
                FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                ft2.replace(R.id.ll_fragment_container, f2);
                ft2.commit();
            }


        });


        ////////////// settings menu
        ll_settings_view.setOnClickListener(v -> {

            reset_fragment();
            ll_settings_dot.setVisibility(View.VISIBLE);
            iv_settings_icon.setColorFilter(getResources().getColor(R.color.homescreen_dotcolor));

            Fragment f1 = getSupportFragmentManager().findFragmentById(R.id.ll_fragment_container);
            if (!(f1 instanceof Settings_Fragment)) {
                Settings_Fragment f2 = new Settings_Fragment();
                FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                ft2.replace(R.id.ll_fragment_container, f2);
                ft2.commit();
            }


        });
    }

    /**
     * Clears every tab's dot and icon tint. Callers must then highlight exactly one tab
     * themselves.
     */
    public void reset_fragment() {
        ll_home_dot.setVisibility(View.GONE);
        ll_gallery_dot.setVisibility(View.GONE);
        ll_settings_dot.setVisibility(View.GONE);

        iv_home_icon.setColorFilter(getResources().getColor(R.color.homescreen_unselected_color));
        iv_gallery_icon.setColorFilter(getResources().getColor(R.color.homescreen_unselected_color));
        iv_settings_icon.setColorFilter(getResources().getColor(R.color.homescreen_unselected_color));
    }


    @Override
    protected void onDestroy() {

        // Both notification managers are static on AlertService and may not exist yet, so each is
        // null-checked before its notifications are cancelled.
        if (AlertService.mNotificationManager != null) {
            AlertService.mNotificationManager.cancelAll();
        }

        if (AlertService.mNotificationmanager_alarm != null) {
            AlertService.mNotificationmanager_alarm.cancelAll();
        }

        Log.e("in_Main_Activity", "on_Destroy");
        unregisterLocationBroadcastReceiver();

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        if (sInstance == this) {
            sInstance = null;
        }

        // The superclass destroy runs last, after notifications and both ads have been
        // released.
        super.onDestroy();
    }


    @Override
    protected void onResume() {

        Log.e("in_Main_Activity", "On_Resume");

        // Clears the static killed-from-recents flag whenever this screen comes to the front.
        Utilities.is_app_killed_from_recent = false;


        try {
            Utilities.stop_alarm();
            if (AlertService.mNotificationManager != null) {
                AlertService.mNotificationManager.cancelAll();
            }

            if (AlertService.mNotificationmanager_alarm != null) {
                AlertService.mNotificationmanager_alarm.cancelAll();
            }

            // The service's foreground state follows device-admin status on every resume: start
            // when active, stop when not. Any exception in this block, including from stopping the
            // alarm, is swallowed, so resume always completes.
            if (policyManager.isAdminActive()) {
                Intent serviceIntent = new Intent(MainActivity.this, Main_Service.class);
                serviceIntent.setAction(Utilities.ACTION.STARTFOREGROUND_ACTION);
                startService(serviceIntent);
            } else {
                Intent serviceIntent2 = new Intent(MainActivity.this, Main_Service.class);
                serviceIntent2.setAction(Utilities.ACTION.STOPFOREGROUND_ACTION);
                stopService(serviceIntent2);
            }
        } catch (Exception e) {

        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.e("in_Main_Activity", "On_Pause");

        try {
            // On API 29 (Q) and above, the service is started again on pause, but only while admin
            // is active.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (policyManager.isAdminActive()) {
                    startService(new Intent(MainActivity.this, Main_Service.class));
                }
            }
        } catch (Exception e) {

        }
        super.onPause();
    }


    public void findbyID() {
        ll_help_menu = findViewById(R.id.ll_help_menu);


        ll_home_view = findViewById(R.id.ll_home_view);
        iv_home_icon = findViewById(R.id.iv_home_icon);
        ll_home_dot = findViewById(R.id.ll_home_dot);

        ll_gallery_view = findViewById(R.id.ll_gallery_view);
        iv_gallery_icon = findViewById(R.id.iv_gallery_icon);
        ll_gallery_dot = findViewById(R.id.ll_gallery_dot);

        ll_settings_view = findViewById(R.id.ll_settings_view);
        ll_settings_dot = findViewById(R.id.ll_settings_dot);
        iv_settings_icon = findViewById(R.id.iv_settings_icon);
    }


    @Override
    public void onBackPressed() {

        // Back behaves differently per tab. In the gallery, the first press leaves multi-select
        // mode and the next press returns home. From settings, back returns home. From home, it
        // starts the exit sequence.
        Fragment f1 = getSupportFragmentManager().findFragmentById(R.id.ll_fragment_container);

        try {
            if (f1 instanceof Gallery_Fragment) {
                // Reads static views of Gallery_Fragment. If they are null, the outer catch turns
                // the failure into the exit dialog.
                if (Gallery_Fragment.fl_multiple_selection.getVisibility() == View.VISIBLE) {
                    Gallery_Fragment.hide_on_action_bar();
                    Gallery_Fragment.set_action_bar_icon_uncheck();

                    if (Gallery_Fragment.my_creation_adapter != null) {
                        Gallery_Fragment.my_creation_adapter.hide_multiple_selection();
                        Gallery_Fragment.my_creation_adapter.unselect_all();
                    }
                } else {
                    reset_fragment();
                    ll_home_dot.setVisibility(View.VISIBLE);
                    iv_home_icon.setColorFilter(getResources().getColor(R.color.homescreen_dotcolor));
                    HomeScreen_Fragment f2 = new HomeScreen_Fragment();
                    FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                    ft2.replace(R.id.ll_fragment_container, f2, "frag_1");
                    ft2.commit();
                }

                Log.e("in_Main_Activity", "Gallery_Fragment");
            } else if (f1 instanceof Settings_Fragment) {
                Log.e("in_Main_Activity", "Settings_Fragment");

                reset_fragment();
                ll_home_dot.setVisibility(View.VISIBLE);
                iv_home_icon.setColorFilter(getResources().getColor(R.color.homescreen_dotcolor));
                HomeScreen_Fragment f2 = new HomeScreen_Fragment();
                FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                ft2.replace(R.id.ll_fragment_container, f2, "frag_1");
                ft2.commit();

            } else if (f1 instanceof HomeScreen_Fragment) {
                Log.e("in_Main_Activity", "HomeScreen_Fragment");
                // A failure inside show_back_dialog is retried once. A second failure goes to the
                // outer catch, which tries a third time.
                try {
                    show_back_dialog();
                } catch (Exception e) {
                    show_back_dialog();
                }
            }
        } catch (Exception e) {
            show_back_dialog();
        }


    }

    /**
     * Covers the screen with a transparent, non-cancelable dialog for 500 ms. It then opens the
     * exit screen, shows the interstitial if one is ready, and finishes this activity.
     */
    public void show_back_dialog() {

        dialogTransparent = new Dialog(MainActivity.this, android.R.style.Theme_Black);
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View layout = inflater.inflate(R.layout.layout_remove_border, null);
        dialogTransparent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTransparent.getWindow().setBackgroundDrawableResource(R.color.transparent1);
        dialogTransparent.setContentView(layout);
        dialogTransparent.setCancelable(false);
        dialogTransparent.show();


        Handler handler = new Handler();
        // The Handler uses the calling thread's looper, so the body runs on the UI thread. It
        // still runs even if the activity has already been finished by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogTransparent.dismiss();
                Intent exitIntent = new Intent(MainActivity.this, Exit_Activity.class);
                startActivity(exitIntent);

                showFacebookInterstitial();
                MainActivity.this.finish();
            }
        }, 500);

    }

    public void registerLocationBroadcastReceiver() {

    }

    public void unregisterLocationBroadcastReceiver() {

    }

    /**
     * The string argument is ignored. Any event from the settings tab opens the system uninstall
     * prompt for this app's own package.
     */
    @Override
    public void someEvent(String s) {

        Log.e("in_main_activity", "on_app_uninstall_click");
        final Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + getPackageName()));
        // NEW_TASK makes the uninstall screen start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }
}
