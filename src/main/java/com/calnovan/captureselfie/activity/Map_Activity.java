package com.calnovan.captureselfie.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.calnovan.captureselfie.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Shows one map marker at the coordinates passed in the intent. A popup menu switches between the
 * custom styled map and hybrid imagery.
 */
public class Map_Activity extends FragmentActivity
        implements OnMapReadyCallback, PopupMenu.OnMenuItemClickListener {

    public GoogleMap mMap;
    //Location
    FusedLocationProviderClient fusedLocationProviderClient;
    public final int REQUEST_CODE = 101;
    Location currentLocation;

    ImageView iv_more_options;
    ImageView ic_back;

    public long mLastClickTime = 0;
    float latitude;
    float longitude;
    TextView f_name;


    ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_);

        ic_back = findViewById(R.id.back_button);
        f_name = findViewById(R.id.filename);

        iv_more_options = findViewById(R.id.iv_more_options_map);


        try {
            String fileName = getIntent().getStringExtra("fname");
            // A missing extra gives 0, which places the marker at latitude 0, longitude 0. Any
            // exception here is swallowed, so the map still loads.
            latitude = getIntent().getFloatExtra("latitude_pos", 0);
            longitude = getIntent().getFloatExtra("longitude_pos", 0);
            f_name.setText(fileName);
        } catch (Exception e) {

        }


        iv_more_options.setOnClickListener(v -> {
            long clickTime = SystemClock.uptimeMillis();
            // The debounce window restarts on every tap, as on the main screen, but here it is
            // 1000 ms.
            if (clickTime - mLastClickTime > 1000) { //debounced by 1 second
                PopupMenu popup = new PopupMenu(Map_Activity.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.more_map_activity, popup.getMenu());
                popup.setOnMenuItemClickListener(Map_Activity.this);

                popup.show();


            }
            mLastClickTime = clickTime;

        });


        ic_back.setOnClickListener(v -> onBackPressed());


        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.myMap);

        mapFragment.getMapAsync(this::onMapReady);
    }

    /**
     * Permission is requested when neither fine nor coarse location is granted, but only fine
     * location is asked for. A successful fix triggers onMapReady again; the location it stores is
     * not used for the marker.
     */
    private void fetchLocation() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED

        ) {

            ActivityCompat.requestPermissions(this, new String[]
                    {
                            Manifest.permission.ACCESS_FINE_LOCATION
                    }, REQUEST_CODE);

            return;
        }

        Task<Location> task = fusedLocationProviderClient.getLastLocation();
        task.addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    currentLocation = location;

                    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.myMap);
                    mapFragment.getMapAsync(Map_Activity.this::onMapReady);
                }
            }
        });
    }


    /**
     * True while the custom style is showing. The menu toggle reads this flag to pick the other
     * map type.
     */
    public boolean default_map = false;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {

            mMap = googleMap;
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.custom_style_json_map));
            default_map = true;

            mMap.getUiSettings().setZoomControlsEnabled(true);


            // The float extras widen to double, so the marker carries float precision (about 7
            // significant digits). At zoom 16 that is roughly within a metre.
            LatLng latLng = new LatLng(latitude, longitude);
            MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                    .title("Intruder was Here!");

            mMap.addMarker(markerOptions);

            // Zoom 16 is street level.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 16);
            mMap.animateCamera(cameraUpdate);

        } catch (Exception e) {
            Log.e("in_maps_activity", "Exception " + e);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.switch_map: {
                // Each toggle adds another marker at the same point without clearing the earlier
                // ones, and re-centres the camera. The map must already be ready, since mMap is
                // null until onMapReady has run.
                if (default_map) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    default_map = false;

                    mMap.getUiSettings().setZoomControlsEnabled(true);
                    LatLng latLng = new LatLng(latitude, longitude);
                    MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                            .title("Intruder was Here!");

                    mMap.addMarker(markerOptions);

                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 16);
                    mMap.animateCamera(cameraUpdate);
                } else {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.custom_style_json_map));
                    default_map = true;

                    mMap.getUiSettings().setZoomControlsEnabled(true);
                    LatLng latLng = new LatLng(latitude, longitude);
                    MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                            .title("Intruder was Here!");

                    mMap.addMarker(markerOptions);

                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 16);

                    mMap.animateCamera(cameraUpdate);


                }
                break;
            }

            default:
                // Items not handled here are forwarded, but the method still returns true, so
                // every item counts as consumed.
                super.onOptionsItemSelected(item);
                break;
        }
        return true;
    }
}
