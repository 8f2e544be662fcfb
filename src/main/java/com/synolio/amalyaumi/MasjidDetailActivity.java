/*
 * Shows one masjid, looked up in Realm by the id passed in the intent. It fills in the name,
 * address, rating and photo, then draws the masjid and the user's stored position on a map.
 * onCreate queues three Volley requests to the Google APIs base URL: place details, a driving
 * route and a walking route. Each response listener parses the JSON and writes into the bound
 * views once the answer arrives. Place details also replace the stored Measurement records with
 * the place's photos and reveal the photo strip. The map is configured only once getMapAsync calls
 * back onMapReady, and the shared request queue is stopped in onDestroy.
 */
package com.synolio.amalyaumi;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.ornolfr.ratingview.RatingView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.synolio.amalyaumi.adapter.MasjidPhotoAdapter;
import com.synolio.amalyaumi.adapter.PhotoListAdapter;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.customview.WorkaroundMapFragment;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.model.Location2;
import com.synolio.amalyaumi.model.Measurement;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.riffsys.amalku.R;

import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasjidDetailActivity extends AppCompatActivity implements OnMapReadyCallback {

    @BindView(R.id.nameTextView)
    TextView nameTextView;
    @BindView(R.id.addressTextView)
    TextView addressTextView;
    @BindView(R.id.descriptionTextView)
    TextView descriptionTextView;
    @BindView(R.id.photoImageView)
    ImageView photoImageView;
    @BindView(R.id.ratingView)
    RatingView ratingView;
    @BindView(R.id.directionButton)
    Button directionButton;
    @BindView(R.id.distanceTextView)
    TextView distanceTextView;
    @BindView(R.id.drivingTimeTextView)
    TextView drivingTimeTextView;
    @BindView(R.id.walkingTimeTextView)
    TextView walkingTimeTextView;
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Null until onMapReady supplies it; setUpMapFragment asks for the map only while this is
     * still null.
     */
    private GoogleMap map;
    /**
     * Starting camera zoom for setUpMap; the camera-idle listener overwrites it with the zoom the
     * map settles at.
     */
    private float zoom = 16f;
    private Marker destinationMarker;
    private Marker userMarker;
    /**
     * User position read from AppPrefs as floats; it is the origin of both route requests and of
     * the navigation link.
     */
    private float userLatitude;
    private float userLongitude;
    /**
     * Copied from the record in onCreate so the direction button can open navigation without
     * touching the Realm object.
     */
    private double destinationLatitude;
    private double destinationLongitude;
    private Location2 masjid;
    /**
     * Realm results for this masjid's photos, loaded in setUpRecyclerView and handed to the photo
     * adapter again after place details arrive.
     */
    private RealmResults<Measurement> photos;
    private RecyclerView recyclerView;
    private MasjidPhotoAdapter adapter;
    private Realm realm;
    private Toolbar toolbar;

    /**
     * Taken from the "masjidId" extra, falling back to 1 when the extra is absent.
     */
    private int masjidId;
    private RequestQueue requestQueue;
    /**
     * Shared by both route parsers, so whichever response is parsed last leaves its values here.
     */
    private String durationText = "";
    private String distanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_masjid_detail);
        // Binding has to follow setContentView, because the bound views are looked up in the
        // layout that call inflates.
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        masjidId = intent.getIntExtra("masjidId", 1);
        AppUtils.logDebug("masjidId " + masjidId);

        // Uses the Realm of an existing RealmProvider; only when there is no provider yet does
        // getInstance(this) create one.
        if (RealmProvider.getInstance() != null) {
            if (RealmProvider.getInstance().getRealm() != null) {
                realm = RealmProvider.getInstance().getRealm();
            }
        } else realm = RealmProvider.getInstance(this).getRealm();

        requestQueue = Volley.newRequestQueue(this);
        userLatitude = AppPrefs.getLat(this);
        userLongitude = AppPrefs.getLng(this);
        // Fetches the record whose "id" field equals masjidId; the rest of onCreate and the map
        // setup read their values from it.
        masjid = realm.where(Location2.class).equalTo("id", masjidId).findFirst();

        destinationLatitude = masjid.getLatitude();
        destinationLongitude = masjid.getLongitude();
        AppUtils.logDebug("masjid.getId() " + masjid.getId());

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.GONE);
        nameTextView.setText(masjid.getName());
        addressTextView.setText(masjid.getAddress());
        // A rating above 0 is shown; a rating of 0 or less hides the rating view entirely.
        if (masjid.getRating() > 0) ratingView.setRating((float) masjid.getRating());
        else ratingView.setVisibility(View.GONE);

        // Builds a place-photo URL from the record's photo reference and the browser key; Glide
        // shows the placeholder while loading and again if loading fails.
        String url = AppConfig.googleApiUrl + "place/photo?maxwidth=" + 200 + "&maxwidth="
                + 200 + "&photoreference=" + masjid.getPhotoReference() + "&key=" + getResources()
                .getString(R.string.google_map_api_browser_key);

        Glide.with(this)
                .load(url)
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.masjidplaceholder)
                        .error(R.drawable.masjidplaceholder))
                .into(photoImageView);


        // setUpRecyclerView creates the adapter that setPhotos needs later. The three requests
        // only queue here, and Volley delivers their answers on the main thread after onCreate
        // returns.
        setUpMapFragment();
        setUpRecyclerView();
        loadPlaceDetails();
        loadDrivingRoute(masjid.getLatitude(), masjid.getLongitude());
        loadWalkingRoute(masjid.getLatitude(), masjid.getLongitude());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; true is returned for every item, handled or
        // not.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Asks the Directions API for a toll-free driving route from the stored user position to the
     * given point; the answer fills the driving time and distance views.
     */
    private void loadDrivingRoute(double lat, double lng) {
        final String url = AppConfig.googleApiUrl + "directions/json?" +
                "mode=driving" +
                "&avoid=tolls" +
                "&key=" + getString(R.string.google_map_api_browser_key) +
                "&origin=" + userLatitude + "," + userLongitude + "" +
                "&destination=" + lat + "," + lng + "";

        // The logged copy of the URL has the API key replaced by "<key>".
        AppUtils.logDebug("url: " + url.replace(getString(R.string.google_map_api_browser_key), "<key>"));

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppUtils.logDebug("response: " + response);
                try {
                    // A malformed or unexpected body only prints the JSONException and leaves the
                    // views as they were; transport errors are likewise only printed.
                    parseDrivingRoute(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        requestQueue.add(request);
    }

    /**
     * Same request as loadDrivingRoute but with mode=walking; its answer fills only the walking
     * time view.
     */
    private void loadWalkingRoute(double lat, double lng) {
        final String url = AppConfig.googleApiUrl + "directions/json?mode=walking&avoid=tolls&key=" + getString(R.string.google_map_api_browser_key) +
                "&origin=" + userLatitude + "," + userLongitude + "" +
                "&destination=" + lat + "," + lng + "";

        AppUtils.logDebug("url: " + url.replace(getString(R.string.google_map_api_browser_key), "<key>"));

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppUtils.logDebug("response: " + response);
                try {
                    parseWalkingRoute(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        requestQueue.add(request);
    }

    /**
     * Reads the legs of the first route only. Each leg overwrites the shared text fields, so the
     * last leg wins. For a one-leg route with distance "3.2 km" and duration "9 mins", the driving
     * view shows "9 mins" and the distance view "3.2 km". An empty "routes" array makes
     * getJSONObject(0) throw, and the caller just prints the exception.
     */
    private void parseDrivingRoute(String jsonString) throws JSONException {
        JSONObject rootObj = new JSONObject(jsonString);

        JSONArray legsArr = rootObj.getJSONArray("routes").getJSONObject(0).getJSONArray("legs");
        for (int i = 0; i < legsArr.length(); i++) {
            distanceText = legsArr.getJSONObject(i).getJSONObject("distance").getString("text");
            durationText = legsArr.getJSONObject(i).getJSONObject("duration").getString("text");
        }
        AppUtils.logDebug("" + distanceText);
        drivingTimeTextView.setText(durationText);
        distanceTextView.setText(distanceText);
    }

    /**
     * Parses the same way as parseDrivingRoute but writes only the duration. The distance view
     * therefore keeps the driving distance, even though the walking distance overwrites
     * distanceText.
     */
    private void parseWalkingRoute(String jsonString) throws JSONException {
        JSONObject rootObj = new JSONObject(jsonString);

        JSONArray legsArr = rootObj.getJSONArray("routes").getJSONObject(0).getJSONArray("legs");
        for (int i = 0; i < legsArr.length(); i++) {
            distanceText = legsArr.getJSONObject(i).getJSONObject("distance").getString("text");
            durationText = legsArr.getJSONObject(i).getJSONObject("duration").getString("text");
        }
        AppUtils.logDebug("" + distanceText);
        walkingTimeTextView.setText(durationText);
    }

    /**
     * Requests Google place details for the record's place id; the raw response is logged through
     * logLong before parsing.
     */
    private void loadPlaceDetails() {
        String placeIdArg = "placeid=" + masjid.getPlaceId();
        String apiKey = "&key=" + getString(R.string.google_map_api_browser_key);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppUtils.logLong(response);
                try {
                    parsePlaceDetails(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // Network errors for place details are dropped without logging, leaving the description
        // and photo strip untouched.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };

        String url = AppConfig.googleApiUrl + "place/details/json?" + placeIdArg + apiKey;

        AppUtils.logDebug("url " + url.replace(getString(R.string.google_map_api_browser_key), "<key>"));
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener);
        requestQueue.add(request);

    }

    /**
     * Acts only on status "OK"; any other status leaves the description and photos as they were.
     */
    private void parsePlaceDetails(String jsonString) throws JSONException {
        JSONObject rootObj = new JSONObject(jsonString);

        String status = rootObj.getString("status");

        if (status.equals("OK")) {
            JSONObject result = rootObj.getJSONObject("result");
            String formattedAddress = result.getString("formatted_address");
            descriptionTextView.setText(formattedAddress);

            // isNull is true both when "photos" is missing and when it is JSON null, so either
            // case skips the photo update.
            if (!result.isNull("photos")) {
                JSONArray photosArr = result.getJSONArray("photos");
                // replace the stored photos with the ones from the place details
                realm.beginTransaction();
                // Deleting by class removes every Measurement record, whatever its masjid id,
                // before this place's photos are copied in.
                realm.delete(Measurement.class);
                for (int i = 0; i < photosArr.length(); i++) {
                    JSONObject photoObj = photosArr.getJSONObject(i);
                    String photoReference = photoObj.getString("photo_reference");
                    int height = photoObj.getInt("height");
                    int width = photoObj.getInt("width");

                    // The array index becomes the record's id, so three photos are stored with ids
                    // 0, 1 and 2, each tagged with masjidId.
                    Measurement photo = new Measurement(i, photoReference, height, width, masjidId);
                    realm.copyToRealm(photo);
                }
                realm.commitTransaction();

                AppUtils.logDebug("expands");
                AppUtils.logDebug("setRealmAdapter");
                // Rebuilds the adapter data from the photos results loaded in setUpRecyclerView.
                setPhotos(photos);
                // The strip stays hidden when the place returns an empty photo array.
                if (photosArr.length() > 0) recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Animates a view open from almost nothing to its measured height. Each frame sets the height
     * to targetHeight times the elapsed fraction. On the final frame it hands the height back to
     * WRAP_CONTENT rather than a fixed pixel count.
     */
    public static void expand(final View view) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {

                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the animation framework that the view's bounds change on every frame.
                return true;
            }
        };

        // Duration is one millisecond per density-independent pixel: a 300 px target at density 2
        // runs for 150 ms.
        animation.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    /**
     * Bound to the direction button; it opens navigation to the coordinates copied from the record
     * in onCreate.
     */
    @OnClick({R.id.directionButton})
    public void getDirection(View view) {
        if (view == directionButton)
            openNavigation(destinationLatitude, destinationLongitude);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        setUpMap();
    }

    /**
     * Sets up the map controls first, so they apply even without location permission. Without fine
     * or coarse location permission it returns before the my-location layer, the camera move and
     * both markers. With either permission it adds those, records the zoom whenever the camera
     * stops, and opens the masjid marker's info window.
     */
    private void setUpMap() {
        AppUtils.logDebug("setUpMap");
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setCompassEnabled(true);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);

        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                zoom = map.getCameraPosition().zoom;
            }
        });
        if (map != null) {

            AppUtils.logDebug("animateCamera");
            // Centres the camera on the masjid at the current zoom value, 16 on first use.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(masjid.getLatitude(), masjid.getLongitude()), zoom));

            destinationMarker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(masjid.getLatitude(), masjid.getLongitude()))
                    .title(masjid.getName())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.masjidmarker)));

            // Marks the stored user position, the same point used as origin for the route
            // requests.
            userMarker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(userLatitude, userLongitude))
                    .title("Posisi Saya")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.usermarker)));
            destinationMarker.showInfoWindow();

        }
    }

    /**
     * Requests the map asynchronously; onMapReady runs later and completes the setup in setUpMap.
     */
    private void setUpMapFragment() {
        if (map == null) {
            WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
            scrollView = findViewById(R.id.scrollView);
            // keep the scroll view from taking over gestures on the map
            mapFragment.setTouchListener(new WorkaroundMapFragment.OnMapTouchListener() {
                @Override
                public void onMapTouched() {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
            });
        }
    }

    /**
     * Wraps the given results in a new PhotoListAdapter and passes it to the existing
     * MasjidPhotoAdapter, so setUpRecyclerView must have run first.
     */
    public void setPhotos(RealmResults<Measurement> photos) {
        PhotoListAdapter photoListAdapter = new PhotoListAdapter(MasjidDetailActivity.this, photos);
        adapter.setData(photoListAdapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a horizontal photo strip over this masjid's stored photos from RealmProvider; the
     * strip stays hidden until place details report at least one photo.
     */
    private void setUpRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MasjidPhotoAdapter(MasjidDetailActivity.this);
        photos = RealmProvider.getInstance(MasjidDetailActivity.this)
                .getPhotos(masjidId);
        PhotoListAdapter photoListAdapter = new PhotoListAdapter(MasjidDetailActivity.this, photos);
        adapter.setData(photoListAdapter);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);

    }

    /**
     * Opens a maps URL with the user's stored position as start and the given point as
     * destination; ACTION_VIEW lets whichever installed app handles the link show the route.
     */
    private void openNavigation(double lat, double lng) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?" +
                        "saddr=" + userLatitude + "," + userLongitude + "&" +
                        "daddr=" + lat + "," + lng + ""
                ));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This screen's queue and its dispatcher threads end with it.
        requestQueue.stop();
    }

}
