/*
 * Registers itself as a listener with the network and GPS providers, but only when at least one
 * provider is enabled and fine or coarse location permission is granted. The first non-null fix is
 * stored and marks the location as updated. A new thread then unregisters the listener and passes
 * longitude and latitude to the callback, so each registration yields one reported fix. The
 * latitude and longitude getters and the geocoded address all read that stored fix, and
 * getLocation must be called again to get another one.
 */
package com.alvivo.xcan.mobile.controller.gps;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.alvivo.xcan.mobile.controller.app.AppController;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationGpsManager implements LocationListener {

    private final Context mContext;

    // flag for GPS status
    boolean isGPSEnabled = false;

    // flag for network status
    boolean isNetworkEnabled = false;

    // flag for location availability
    boolean canGetLocation = false;

    /**
     * Set true by the first non-null fix and cleared by stopUsingGPS.
     */
    boolean isLocationUpdated = false;

    /**
     * Written only by onLocationChanged, so it stays null until the first fix arrives.
     */
    Location location; // location
    double latitude; // latitude
    double longitude; // longitude

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1; // 1 meters
    private static final long LOCATION_UPDATE_LIMIT_TIME = 50000;

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 10000; // 10 seconds

    // Declaring a Location Manager
    protected LocationManager locationManager;

    private Geocoder geoCoder;

    private LocationInfoCallback mLocationInfoCallback;

    public LocationGpsManager(Context context, LocationInfoCallback callback) {
        this.mContext = context;
        // Runs before the callback field is assigned; locationUpdated checks the callback for
        // null, so a fix handled before assignment is stored but not forwarded.
        getLocation();
        this.mLocationInfoCallback = callback;

        geoCoder = new Geocoder(context, Locale.KOREA);
    }

    public Location getLocation() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, nothing is registered and the cached location field is
            // returned, null unless an earlier fix was stored.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
                this.canGetLocation = false;
            } else {
                // Permission이 확인
                if (ActivityCompat.checkSelfPermission(AppController.Instance.mActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AppController.Instance.mActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // TODO: 여기서 사용자에게 권한을 요청.
                    return null;
                }

                this.canGetLocation = true;
                // First get location from Network Provider
                if (isNetworkEnabled) {
                    // Both providers can be registered at once with this same listener; updates
                    // come at most every 10 seconds and only after a move of at least 1 meter.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                }

                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fixes arrive asynchronously, so the first call normally returns null; the result comes
        // later through onLocationChanged.
        return location;
    }

    /**
     * Stop using GPS listener Calling this function will stop using GPS in your
     * app
     */
    public void stopUsingGPS() {
        if (locationManager != null) {
            isLocationUpdated = false;
            locationManager.removeUpdates(LocationGpsManager.this);
        }
    }

    /**
     * Function to get latitude
     */
    public double getLatitude() {
        // The field keeps the last known value, so 0.0 is returned before any fix.
        if (location != null) {
            latitude = location.getLatitude();
        }

        // return latitude
        return latitude;
    }

    /**
     * Function to get longitude
     */
    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }

        // return longitude
        return longitude;
    }

    /**
     * Function to check GPS/wifi enabled
     *
     * @return boolean
     */
    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Function to show settings alert dialog On pressing Settings button will
     * lauch Settings Options
     */
    public void showSettingsAlert() {
        // Both buttons clear the app controller's isShowGpsPopup flag, so another prompt can be
        // shown later.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        // Setting Dialog Title
        alertDialog.setTitle("GPS is settings");

        // Setting Dialog Message
        alertDialog
                .setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", (dialog, which) -> {
            Intent intent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mContext.startActivity(intent);

            AppController.Instance.isShowGpsPopup = false;
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", (dialog, which) -> {
            dialog.cancel();

            AppController.Instance.isShowGpsPopup = false;
        });

        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is stored before it is forwarded, because the callback thread reads this field
        // rather than the parameter.
        this.location = location;
        locationUpdated(location);
    }

    /**
     * Provider changes are not tracked; canGetLocation keeps the value from the last getLocation
     * call.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public boolean isLocationUpdated() {
        return isLocationUpdated;
    }

    /**
     * Returns null when no fix has been stored. Otherwise it asks for at most one address, joins
     * its lines with spaces and ends the address with a newline. On IOException it returns
     * whatever was appended so far, which may be an empty string. getFromLocation is synchronous.
     */
    public String getGeoLocation() {
        StringBuffer mAddress = new StringBuffer();
        Geocoder geoCoder = new Geocoder(mContext, Locale.KOREA);

        if (location != null) {
            try {
                List<Address> addresses = geoCoder.getFromLocation(getLatitude(), getLongitude(), 1);
                for (Address addr : addresses) {
                    for (int i = 0; i <= addr.getMaxAddressLineIndex(); i++) {
                        mAddress.append(addr.getAddressLine(i)).append(" ");
                    }

                    mAddress.append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return mAddress.toString();
        }

        return null;
    }

    private void locationUpdated(Location location) {
        if (location != null) {
            isLocationUpdated = true;
            Thread threadgeoCoder = new Thread(() -> {
                // Removing updates here makes reporting one-shot; stopUsingGPS also resets
                // isLocationUpdated to false.
                stopUsingGPS();
                // Set again because stopUsingGPS just cleared it, so callers still see that a fix
                // was received.
                isLocationUpdated = true;
                // Arguments follow the interface order: longitude first, then latitude, then an
                // empty coordinates string.
                if (mLocationInfoCallback != null) mLocationInfoCallback.setLocationInfoData(LocationGpsManager.this.location.getLongitude(), LocationGpsManager.this.location.getLatitude(), "");
            });

            threadgeoCoder.start();
        }
    }
}
