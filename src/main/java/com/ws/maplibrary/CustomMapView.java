/*
 * Hosts one of two map engines inside this RelativeLayout, picked once in init by
 * RegionUtils.isChina: an AMap TextureMapView that works in GCJ-02, or a Google MapView that works
 * in WGS-84. Points enter and are stored as WGS-84; on the AMap path they are converted with
 * CoordinateTransformUtil before drawing, and AMap taps are converted back before reaching
 * addMarker. Own location runs from LocationUtils through onLocationChanged into setMyLocation,
 * which feeds the map's location source and an optional circle. Accepted taps become markers
 * joined by one polyline and are recorded in lngLatList. Callers must call init first and forward
 * onResume, onPause, onSaveInstanceState and onDestroy; isMapReady turns true 1500 ms after the
 * map loads and gates setMapMode, setDroneLocation and compass-driven camera turns.
 */
package com.ws.maplibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.ws.maplibrary.location.LocationUtils;
import com.ws.maplibrary.model.LngLat;
import com.ws.maplibrary.utils.CompassUtils;
import com.ws.maplibrary.utils.CoordinateTransformUtil;
import com.ws.maplibrary.utils.RegionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 自定义地图合成view.
 */
public class CustomMapView extends RelativeLayout implements OnMapReadyCallback, LocationListener {

    private static String TAG = CustomMapView.class.getSimpleName();
    /**
     * Created in onResume and unbound and cleared in onPause, so compass readings only turn the
     * camera while the host is resumed.
     */
    private CompassUtils compassUtils;
    /**
     * 高德地图组件
     */
    private TextureMapView gaodeMv;

    /**
     * 谷歌地图组件
     */
    private MapView googleMv;
    /**
     * Set once in init; most methods branch on it, so only the gaode* or only the google* member
     * of each pair is ever filled, and the other stays null or empty.
     */
    private boolean china = true;
    private AMap gaodeMap;
    private GoogleMap googleMap;
    private Marker gaodeDroneMarker;
    private com.google.android.gms.maps.model.Marker googleDroneMarker;
    /**
     * Markers in placement order; addMarker and cleanLastMarker rebuild the polyline from their
     * positions, and they stay index-aligned with lngLatList.
     */
    private List<Marker> gaodeMarkerList = new ArrayList<>();
    private List<com.google.android.gms.maps.model.Marker> googleMarkerList = new ArrayList<>();
    private Polyline gaodePolyline;
    private com.google.android.gms.maps.model.Polyline googlePolyline;
    /**
     * Handed over by each map's LocationSource.activate; while null, setMyLocation skips pushing
     * to that map.
     */
    private LocationSource.OnLocationChangedListener aLocationChangedListener;
    private com.google.android.gms.maps.LocationSource.OnLocationChangedListener gLocationChangedListener;
    private Location myLocation;
    /** The point of setLastPoint, drawn again once the Google map is ready. */
    private LngLat lastPoint;
    /**
     * Heading last applied to the camera; the compass listener compares each new reading with it.
     */
    private float lastOrientation;
    /**
     * False until 1500 ms after the map reports loaded or ready; gated methods return silently
     * before then.
     */
    private boolean isMapReady;
    private LocationUtils locationUtils;
    /**
     * Only while true does addMarker enforce the pointMax limit.
     */
    private boolean isMoreAllowed = false;
    private boolean isOnlyLook = false;
    private boolean first = true;
    private int pointMax = 3;
    private boolean init = false;
    /**
     * Raised by each accepted addMarker call, zeroed by deletePoint and overwritten by
     * setPointValue.
     */
    private int pointValue = 0;
    /**
     * The WGS-84 points accepted by addMarker, in order; getAllLngLat returns this list itself.
     */
    private List<LngLat> lngLatList = new ArrayList<>();
    /**
     * Serves both as the radius of the location circle, in metres for both map SDKs, and as
     * addMarker's limit on distance from own location.
     */
    private int maxDistance = 50;
    private Circle aCircle;
    private com.google.android.gms.maps.model.Circle gCircle;
    /**
     * Read only in setMyLocation, so a circle appears or moves only with the next location fix.
     */
    private boolean isCircle = false;

    /**
     * Turning it off only stops later circle updates; a circle already drawn stays on the map.
     */
    public void setCircleArea(boolean flag) {
        this.isCircle = flag;
    }

    /**
     * None of the constructors create a map; init must run before any map method is used.
     */
    public CustomMapView(Context context) {
        super(context);
    }

    public CustomMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The map view goes in at index 0, so it is drawn beneath any children the layout already
     * holds. AMap returns its map at once and is configured here, while the Google map arrives
     * later in onMapReady, leaving googleMap null until then.
     */
    public void init(Context context) {
        locationUtils = new LocationUtils(context);

        // May be null when no fix exists yet; the first location then comes through
        // onLocationChanged.
        myLocation = locationUtils.getLastKnownLocation();
        china = RegionUtils.isChina(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        if (china) {
            gaodeMv = new TextureMapView(context);
            CustomMapView.this.addView(gaodeMv, 0, params);
            // Null means the map starts without saved state.
            gaodeMv.onCreate(null);
            gaodeMap = gaodeMv.getMap();
            initGaode();
        } else {
            googleMv = new MapView(context);
            CustomMapView.this.addView(googleMv, 0, params);
            googleMv.onCreate(null);
            googleMv.getMapAsync(this);
        }
        if (myLocation != null) {
            // On the Google path googleMap is still null here, so this only stores the location;
            // onMapReady repeats the call once the map exists.
            setMyLocation(myLocation);
        }
        // Registered last, so live updates start only after the map view exists and china is
        // known.
        locationUtils.setLocationListener(this);
        init = true;
    }

    /**
     * 地图模式
     *
     * @param mapMode 0 普通地图，1 卫星地图
     */
    public void setMapMode(int mapMode) {
        // Calls before the map is ready are dropped, not queued; values other than 0 and 1 change
        // nothing.
        if (!isMapReady) {
            return;
        }
        if (china) {
            if (mapMode == 0) {
                gaodeMap.setMapType(AMap.MAP_TYPE_NORMAL);
            } else if (mapMode == 1) {
                gaodeMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            }
        } else {
            if (mapMode == 0) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else if (mapMode == 1) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
        }
    }

    private void initGaode() {
        setMapMode(2);
        UiSettings uiSettings = gaodeMap.getUiSettings();
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setCompassEnabled(false);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setScaleControlsEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location));
        myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
        gaodeMap.setMyLocationStyle(myLocationStyle);
        // Starts at zoom level 19; moveCamera later keeps whatever zoom the user has set.
        gaodeMap.moveCamera(CameraUpdateFactory.zoomTo(19));
        // AMap calls activate with the listener that setMyLocation then feeds with GCJ-02
        // locations; deactivate leaves the stored listener in place.
        gaodeMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                Log.i(TAG, "-LocationSource.activate-");
                aLocationChangedListener = onLocationChangedListener;
            }

            @Override
            public void deactivate() {
                Log.i(TAG, "-LocationSource.deactivate-");
            }
        });
        gaodeMap.setMyLocationEnabled(true);
        gaodeMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
        gaodeMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // The Handler binds to the looper of the thread running this callback; the 1500 ms
                // delay keeps gated methods inactive for a while after load.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isMapReady = true;
                    }
                }, 1500);
            }
        });
        gaodeMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // AMap reports GCJ-02, but addMarker expects WGS-84 and converts back itself
                // before drawing, so the marker lands where the user touched while lngLatList
                // keeps WGS-84.
                double[] doubles = CoordinateTransformUtil.gcj02towgs84(latLng.longitude, latLng.latitude);
                addMarker(new LngLat(doubles[0], doubles[1]));
            }
        });
        gaodeMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Tapping an existing marker adds a further point at that marker's spot; returning
                // true consumes the click.
                LatLng latLng = marker.getPosition();
                double[] doubles = CoordinateTransformUtil.gcj02towgs84(latLng.longitude, latLng.latitude);
                addMarker(new LngLat(doubles[0], doubles[1]));

                return true;
            }
        });
    }


    /**
     * Called by the Google SDK after getMapAsync in init; it does for this engine what initGaode
     * does for AMap and replays state set before the map existed.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.i(TAG, "-onMapReady-");
        this.googleMap = googleMap;
        setMapMode(2);

        // 管理地图控制
        com.google.android.gms.maps.UiSettings uiSettings = googleMap.getUiSettings();

        uiSettings.setZoomControlsEnabled(true);//缩放按钮
        uiSettings.setCompassEnabled(true);//指南针
        uiSettings.setAllGesturesEnabled(true);//手势
        uiSettings.setMyLocationButtonEnabled(true);//我的位置按钮
        uiSettings.setScrollGesturesEnabled(true);//移动手势
        uiSettings.setZoomGesturesEnabled(true);//缩放手势
        uiSettings.setTiltGesturesEnabled(true);//倾斜手势
        uiSettings.setRotateGesturesEnabled(true);//旋转手势
        uiSettings.setMapToolbarEnabled(false);//地图工具栏
        // Same role as the AMap source: activate hands over the listener that setMyLocation feeds,
        // here with unconverted WGS-84 locations.
        googleMap.setLocationSource(new com.google.android.gms.maps.LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                Log.i(TAG, "-LocationSource.activate-");
                gLocationChangedListener = onLocationChangedListener;

            }

            @Override
            public void deactivate() {
                Log.i(TAG, "-LocationSource.deactivate-");
            }
        });

        googleMap.setMyLocationEnabled(true);

        // init's setMyLocation ran before googleMap existed, so the last known fix is pushed again
        // now that the map exists, drawing the circle if isCircle is set.
        Location location = locationUtils.getLastKnownLocation();
        if (location != null) {

            setMyLocation(location);
        }
        // setLastPoint returns early while googleMap is null, so a point set earlier is drawn only
        // here.
        if (lastPoint != null) {
            setLastPoint(lastPoint);
        }


        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(com.google.android.gms.maps.model.LatLng latLng) {
                // Google coordinates are already WGS-84 and go to addMarker unconverted; Google
                // marker clicks are not hooked, unlike on AMap.
                addMarker(new LngLat(latLng.longitude, latLng.latitude));
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isMapReady = true;
            }
        }, 1500);
    }

    /**
     * 高德地图位置需要转换
     *
     * @param location 位置对象
     */
    @Override
    public void onLocationChanged(Location location) {
        // Each fix from LocationUtils goes through setMyLocation, which does the GCJ-02 conversion
        // for AMap.
        setMyLocation(location);
    }

    /**
     * 移动地图 朝向
     *
     * @param orientation
     */
    public void moveCamera(float orientation) {
        // Keeps target, zoom and tilt and sets only the bearing, to orientation + 90; an
        // orientation of 30 gives a bearing of 120.
        if (china) {
            CameraPosition cameraPosition = gaodeMap.getCameraPosition();
            gaodeMap.moveCamera(CameraUpdateFactory.newCameraPosition
                    (new CameraPosition(cameraPosition.target, cameraPosition.zoom, cameraPosition.tilt, orientation + 90)));
        } else {
            com.google.android.gms.maps.model.CameraPosition cameraPosition = googleMap.getCameraPosition();
            googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition
                    (new com.google.android.gms.maps.model.CameraPosition(cameraPosition.target, cameraPosition.zoom, cameraPosition.tilt, orientation + 90)));
        }
    }

    public void setMyLocation(Location location) {
        // Stored unconverted, so getMyLocation and addMarker's distance check work in WGS-84.
        this.myLocation = location;
        // Converted once up front; doubles[0] is longitude and doubles[1] latitude, so each LatLng
        // below takes them in reverse order.
        double[] doubles = CoordinateTransformUtil.wgs84togcj02(location.getLongitude(), location.getLatitude());
        if (aLocationChangedListener != null) {
            // A copy is changed so the stored WGS-84 fix keeps its coordinates.
            Location gaodeLocation = new Location(location);
            gaodeLocation.setLongitude(doubles[0]);
            gaodeLocation.setLatitude(doubles[1]);
            aLocationChangedListener.onLocationChanged(gaodeLocation);// 显示系统小蓝点
        }

        if (gLocationChangedListener != null) {
            // The Google map takes WGS-84, so the original fix goes through unchanged.
            gLocationChangedListener.onLocationChanged(location);
        }
        if (isCircle) {

            if (china) {
                // The circle is created once and afterwards only re-centred. Its radius stays at
                // the maxDistance value in effect when it was first drawn.
                if (aCircle == null) {
                    aCircle = gaodeMap.addCircle(new CircleOptions().center(new LatLng(doubles[1], doubles[0]))
                            .radius(maxDistance)
                            .fillColor(Color.argb(50, 2, 146, 255))
                            .strokeColor(Color.argb(50, 1, 1, 1))
                            .strokeWidth(3));
                } else {
                    aCircle.setCenter(new LatLng(doubles[1], doubles[0]));
                }

            } else if (googleMap != null) {
                // Until onMapReady there is no map; it re-seeds the location once it arrives. The
                // Google map takes WGS-84, so the circle is centred on the unconverted location.
                if (gCircle == null) {
                    gCircle = googleMap.addCircle(new com.google.android.gms.maps.model.CircleOptions().center(new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude()))
                            .radius(maxDistance)
                            .fillColor(Color.argb(50, 2, 146, 255))
                            .strokeColor(Color.argb(50, 1, 1, 1))
                            .strokeWidth(3));
                } else {
                    gCircle.setCenter(new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude()));
                }

            }

        }

    }

    /**
     * Releases whichever map view exists and unregisters from LocationUtils; the compass is
     * released in onPause, which comes before this in the normal lifecycle.
     */
    public void onDestroy() {
        if (gaodeMv != null) {
            gaodeMv.onDestroy();
        }

        if (googleMv != null) {
            googleMv.onDestroy();
        }

        if (locationUtils != null) {
            locationUtils.removeLocationListener(this);
        }
    }

    public void onResume() {
        if (gaodeMv != null) {
            gaodeMv.onResume();
        }

        if (googleMv != null) {
            googleMv.onResume();
        }
        // A fresh compass is built on each resume because onPause clears it.
        if (compassUtils == null) {
            compassUtils = new CompassUtils(getContext());
            compassUtils.setCompassListener(new CompassUtils.CompassListener() {
                @Override
                public void onOrientationChange(float orientation) {
                    // Readings within 2 degrees of the last applied heading are ignored: with
                    // lastOrientation 10, a reading of 11.5 is skipped and 13 turns the camera to
                    // bearing 103. lastOrientation changes only when the camera moves, so readings
                    // before isMapReady leave it as it was.
                    if (Math.abs(orientation - lastOrientation) > 2) {
                        if (isMapReady) {
                            moveCamera(orientation);
                            lastOrientation = orientation;
                        }
                    }
                }
            });

        }
    }

    public void onPause() {
        if (gaodeMv != null) {
            gaodeMv.onPause();
        }

        if (googleMv != null) {
            googleMv.onPause();
        }
        if (compassUtils != null) {
            // Unbound and nulled so no readings reach the camera while paused and onResume builds
            // a new compass.
            compassUtils.unbind();
            compassUtils = null;
        }
    }

    /**
     * Forwarded to whichever map view init created; the other is null.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (gaodeMv != null) {
            gaodeMv.onSaveInstanceState(savedInstanceState);
        }

        if (googleMv != null) {
            googleMv.onSaveInstanceState(savedInstanceState);
        }
    }

    /**
     * No-op provider callbacks kept only to satisfy LocationListener.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Returns the raw WGS-84 fix, or null until a location has been seen.
     */
    public Location getMyLocation() {
        return myLocation;
    }

    public float getLastOrientation() {
        return lastOrientation;
    }

    /**
     * 删除标点
     */
    public void deletePoint() {

        // Clears both engines' polylines and markers, only one set of which is ever filled, then
        // empties lngLatList and zeroes pointValue; the drone marker and setLastPoint markers
        // stay.
        if (gaodePolyline != null) {
            gaodePolyline.remove();
        }

        if (googlePolyline != null) {
            googlePolyline.remove();
        }

        for (Marker marker : gaodeMarkerList) {
            marker.remove();
        }

        for (com.google.android.gms.maps.model.Marker marker : googleMarkerList) {
            marker.remove();
        }

        gaodeMarkerList.clear();
        googleMarkerList.clear();
        lngLatList.clear();
        pointValue = 0;
    }

    /**
     * 设置无人机位置
     *
     * @param lon
     * @param lat
     * @param angle 机头朝向
     */
    public void setDroneLocation(double lon, double lat, float angle) {

        // Before the map is ready the drone position is dropped, not stored for later.
        if (!isMapReady) {
            return;
        }
        if (china) {
            double doubles[] = CoordinateTransformUtil.wgs84togcj02(lon, lat);
            LatLng latLng = new LatLng(doubles[1], doubles[0]);
            // The marker is created on the first call and only moved afterwards.
            if (gaodeDroneMarker == null) {
                gaodeDroneMarker = gaodeMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.img_plane_location)));
            } else {
                gaodeDroneMarker.setPosition(latLng);
            }

            // The icon angle adds the camera bearing to the heading; with bearing 120 and angle 30
            // it is 150.
            gaodeDroneMarker.setRotateAngle(gaodeMap.getCameraPosition().bearing + angle);
        } else {
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(lat, lon);
            if (googleDroneMarker == null) {
                googleDroneMarker = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(latLng).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.img_plane_location)));
            } else {
                googleDroneMarker.setPosition(latLng);
            }
            // Google uses 360 minus bearing minus heading; with bearing 120 and angle 30 the
            // rotation is 210.
            googleDroneMarker.setRotation(360 - googleMap.getCameraPosition().bearing - angle);
        }
    }

    public void setOnlyLook(boolean onlyLook) {
        // While true, addMarker drops every tap without a message.
        isOnlyLook = onlyLook;
    }

    public void setLastPoint(LngLat lastPoint) {
        // Each call adds a new marker; earlier lastPoint markers are neither tracked nor removed,
        // and deletePoint leaves them.
        this.lastPoint = lastPoint;

        int locaImageId = R.drawable.img_plane_location;
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // The title shows the raw WGS-84 values and getTime read as epoch milliseconds in the
        // device's default time zone, even where the marker is drawn at the converted position.
        String title = String.format("Latitude:%s\nLongitude:%s\nTime:%s", lastPoint.getLatitude(), lastPoint.getLongitude(), format.format(new Date(lastPoint.getTime())));
        if (china) {
            double doubles[] = CoordinateTransformUtil.wgs84togcj02(lastPoint.getLongitude(), lastPoint.getLatitude());
            LatLng latLng = new LatLng(doubles[1], doubles[0]);

            gaodeMap.addMarker(new MarkerOptions().position(latLng).title(title).icon(BitmapDescriptorFactory.fromResource(locaImageId)));

        } else {
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(lastPoint.getLatitude(), lastPoint.getLongitude());
            // Before onMapReady only the stored point remains; onMapReady calls this method again
            // with it.
            if (googleMap == null) {
                return;
            }
            googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(latLng).title(title).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(locaImageId)));
        }

    }

    /**
     * Takes a WGS-84 point. It is rejected in look-only mode, when isMoreAllowed is true and
     * pointMax points already exist, or when there is no own location or the point lies more than
     * maxDistance from it. Only the distance rejection shows a toast.
     */
    private void addMarker(LngLat lngLat) {

        Log.i(TAG, "---addMarker--" + isMoreAllowed);
        if (isOnlyLook) {
            return;
        }
        if (isMoreAllowed) {
            // Example: with pointMax 3 and three points stored, a fourth tap ends here silently.
            if (lngLatList.size() >= pointMax) {
                return;
            }
        }

        // 只能在距自身位置 maxDistance 米范围内标点
        if ((getMyLocation() == null || maxDistance < CoordinateTransformUtil.getDistance(getMyLocation().getLongitude(), getMyLocation().getLatitude(), lngLat.getLongitude(), lngLat.getLatitude()))) {
            // Example: with maxDistance 50, a point 60 away from own location ends here, as does
            // any tap before a fix exists; the distance is measured between two WGS-84 positions.
            Toast.makeText(getContext(), R.string.invalid_coordinate_point, Toast.LENGTH_LONG).show();
            return;
        }


        if (china) {
            // Only the drawn position is converted; lngLatList still receives the WGS-84 value.
            double doubles[] = CoordinateTransformUtil.wgs84togcj02(lngLat.getLongitude(), lngLat.getLatitude());
            LatLng latLng = new LatLng(doubles[1], doubles[0]);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));

            Marker marker = gaodeMap.addMarker(markerOptions);
            gaodeMarkerList.add(marker);
            // The whole polyline is rebuilt from every marker and the old one removed, so one line
            // runs through all points in order; the third point yields a three-vertex line.
            PolylineOptions polylineOptions = new PolylineOptions().color(Color.BLUE).width(10);

            for (int i = 0; i < gaodeMarkerList.size(); i++) {
                polylineOptions.add(gaodeMarkerList.get(i).getPosition());
            }
            if (gaodePolyline != null) {
                gaodePolyline.remove();
            }
            gaodePolyline = gaodeMap.addPolyline(polylineOptions);

        } else {
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(lngLat.getLatitude(), lngLat.getLongitude());
            com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));


            // googleMap is set here, since this branch is reached only from the click listener
            // that onMapReady installs.
            com.google.android.gms.maps.model.Marker marker = googleMap.addMarker(markerOptions);
            googleMarkerList.add(marker);

            com.google.android.gms.maps.model.PolylineOptions polylineOptions = new com.google.android.gms.maps.model.PolylineOptions().color(Color.BLUE).width(10);

            for (int i = 0; i < googleMarkerList.size(); i++) {
                polylineOptions.add(googleMarkerList.get(i).getPosition());
            }
            if (googlePolyline != null) {
                googlePolyline.remove();
            }
            googlePolyline = googleMap.addPolyline(polylineOptions);
        }

        // Updated only after drawing, so rejected taps change neither.
        pointValue++;
        lngLatList.add(lngLat);

    }

    /**
     * 是否可以点多个点
     *
     * @param flag
     */
    public void setMoreAllowed(boolean flag) {
        // When false, addMarker applies no limit on the number of points.
        isMoreAllowed = flag;

    }

    public int getPointValue() {
        return pointValue;
    }

    public void setPointMax(int pointMax) {
        // Takes effect on the next tap; points already beyond a lower limit stay.
        this.pointMax = pointMax;
    }

    public int getPointMax() {
        return pointMax;
    }

    public void setPointValue(int value){
        // Only the counter changes; markers and lngLatList are untouched.
        pointValue = value;
    }

    public boolean isInit() {
        // True once init has run to its end.
        return init;
    }

    public List<LngLat> getAllLngLat() {
        // The list itself is returned, so changes by the caller alter the points that
        // cleanLastMarker trims in step with the markers.
        return lngLatList;
    }

    public void setMaxDistance(int distance) {
        // Applies to later addMarker checks and to circles created from now on.
        maxDistance = distance;
    }

    /**
     * 清除最后一个标记
     */
    public void cleanLastMarker() {
        // Does nothing when no marker exists; otherwise removes the newest marker and its point in
        // lngLatList and redraws the polyline through the rest, leaving pointValue as it is.
        if (china) {
            if (!gaodeMarkerList.isEmpty()) {

                Marker marker = gaodeMarkerList.get(gaodeMarkerList.size() - 1);
                marker.remove();
                gaodeMarkerList.remove(marker);
                // The new last marker gets icon_gcoding again only when more than one marker
                // remains: with three markers, removing one resets the second; with two, the
                // remaining one is untouched.
                if (gaodeMarkerList.size() > 1) {
                    gaodeMarkerList.get(gaodeMarkerList.size() - 1).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
                }
                // remove(int) drops by index; this relies on lngLatList being as long as the
                // marker list before the removal.
                lngLatList.remove(lngLatList.size() - 1);
                PolylineOptions polylineOptions = new PolylineOptions().color(Color.BLUE).width(10);
                for (Marker marker1 : gaodeMarkerList) {
                    polylineOptions.add(marker1.getPosition());
                }
                if (gaodePolyline != null) {
                    gaodePolyline.remove();
                }
                gaodePolyline = gaodeMap.addPolyline(polylineOptions);
            }
        } else {

            if (!googleMarkerList.isEmpty()) {

                com.google.android.gms.maps.model.Marker marker = googleMarkerList.get(googleMarkerList.size() - 1);
                marker.remove();
                googleMarkerList.remove(marker);

                // Same icon rule as the AMap branch: with two markers left the last is reset, with
                // one it is untouched.
                if (googleMarkerList.size() > 1) {
                    googleMarkerList.get(googleMarkerList.size() - 1).setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));

                }
                lngLatList.remove(lngLatList.size() - 1);
                com.google.android.gms.maps.model.PolylineOptions polylineOptions = new com.google.android.gms.maps.model.PolylineOptions().color(Color.BLUE).width(10);
                for (com.google.android.gms.maps.model.Marker marker1 : googleMarkerList) {
                    polylineOptions.add(marker1.getPosition());
                }
                if (googlePolyline != null) {
                    googlePolyline.remove();
                }
                googlePolyline = googleMap.addPolyline(polylineOptions);
            }
        }
    }


    public interface OnMapClickListener {
        void onMapClick(LngLat lngLat);
    }


}
