/*
 * Shows nearby mosques on a map and in a horizontal list, driven by location fixes broadcast
 * locally under the action "location". When the tab becomes visible, it starts
 * UpdateLocationService and registers a receiver. Each fix recenters the map, and the first fix
 * after the tab is shown runs a Places nearby search through Volley. The response replaces every
 * stored Location2 row in Realm, draws one marker per kept result and refreshes the adapter, which
 * reads the masjids back from Realm. The masjidLoaded flag is cleared on each show and set by the
 * search, so each visit runs one search; a tapped marker's index in markers is used as the list
 * position.
 */
package com.synolio.amalyaumi.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.synolio.amalyaumi.MasjidDetailActivity;
import com.synolio.amalyaumi.adapter.MasjidAdapter;
import com.synolio.amalyaumi.adapter.MasjidListAdapter;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.model.Location2;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.synolio.amalyaumi.services.UpdateLocationService;
import com.riffsys.amalku.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * List taps come back here through MasjidAdapter.MasjidClickListener, and the map through
 * OnMapReadyCallback.
 */
public class MasjidFragment extends Fragment implements OnMapReadyCallback, MasjidAdapter.MasjidClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Starts at 16 and is overwritten with the camera's zoom each time the camera comes to rest,
     * so every later recenter keeps the zoom the user last chose.
     */
    private float zoomLevel = 16;
    private Marker userMarker;
    private String mParam1;
    private String mParam2;
    /**
     * Host activity, set in onAttach and cleared in onDetach; both the toolbar navigation icon and
     * the home menu item call it to open the drawer.
     */
    private OnNavigationDrawerListener listener;

    private Realm realm;
    private ImageView masjidImageView;
    private NavigationDrawerFragment navigationDrawer;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private BroadcastReceiver locationReceiver;
    /**
     * Last known position: seeded from AppPrefs in onCreate, then replaced by each broadcast fix;
     * used for the search URL, the recenter button, the circle and directions.
     */
    private double latitude;
    private double longitude;
    private GoogleMap googleMap;
    private PulsatorLayout pulsator;
    private ImageView myLocationButton;
    private LinearLayout bottomView;
    private MasjidAdapter adapter;
    private RealmResults<Location2> masjidResults;
    /**
     * Kept so the user's marker can be added again after googleMap.clear() in parseMasjidResponse
     * wipes every overlay.
     */
    private MarkerOptions userMarkerOptions;
    /**
     * Masjid markers in the order they were added; a marker's index here is used as the list
     * position when it is tapped.
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();
    /**
     * Created on the first search and reused for later ones; stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * True once a search has been started for the current visit; setUserVisibleHint(true) clears
     * it again.
     */
    private boolean masjidLoaded;

    private boolean resumed;
    private boolean userVisible;

    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    public MasjidFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MasjidFragment.
     */
    public static MasjidFragment newInstance(String param1, String param2) {
        MasjidFragment fragment = new MasjidFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Reuses the shared provider when one exists, otherwise creates it from the activity.
        if (RealmProvider.getInstance() != null) {
            realm = RealmProvider.getInstance().getRealm();
        } else {
            RealmProvider realmProvider = RealmProvider.getInstance(getActivity());
            realm = realmProvider.getRealm();
        }

        // Stored coordinates give the map and circle a start point before the first fix arrives.
        latitude = AppPrefs.getLat(getActivity());
        longitude = AppPrefs.getLng(getActivity());
        adapter = new MasjidAdapter(getActivity(),this);
        masjidResults = RealmProvider.getInstance(getActivity()).getMasjids();

        // Handles each "location" broadcast, but only while registered, which setUserVisibleHint
        // limits to the time the tab is visible.
        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Missing extras read as 0; a missing accuracy also reads as 0 and so passes the
                // limit of 10 below.
                latitude = intent.getDoubleExtra("lat", 0);
                longitude = intent.getDoubleExtra("lng", 0);
                float accuracy = intent.getFloatExtra("accuracy", 0);
                AppUtils.logDebug("accuracy in receiver: "+accuracy);

                // Recenters on every fix at the current zoomLevel; this needs googleMap, which
                // onMapReady sets, before the first fix arrives.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(latitude, longitude), zoomLevel));

                // Only the first fix of a visit starts a search, because loadNearbyMasjid sets the
                // flag and later fixes see it set.
                if(!masjidLoaded) {
                    AppUtils.logDebug("masjid not loaded");
                    loadNearbyMasjid();
                }else{
                    AppUtils.logDebug("masjid loaded");
                }

                // With a fix in hand, the searching state ends: the pulse animation and
                // placeholder image are hidden and the title changes.
                pulsator.stop();
                pulsator.setVisibility(View.GONE);

                masjidImageView.setVisibility(View.GONE);
                toolbarTitle.setText("Masjid Terdekat");

                // Fades the bottom panel out and, once the fade ends, removes it from layout with
                // GONE.
                bottomView.animate().translationY(0).alpha(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bottomView.setVisibility(View.GONE);
                    }
                });

                // Only mark the user's position once the fix is accurate enough
                if(isVisible() && accuracy <= 10 && UpdateLocationService.getInstance() != null) {
                    userMarkerOptions = new MarkerOptions()
                                    .position(new com.google.android.gms.maps.model.LatLng(latitude, longitude))
                                    .title("Posisi Saya")
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.usermarker));
                    userMarker = googleMap.addMarker(userMarkerOptions);
                    userMarker.showInfoWindow();
                    // Stopping the service ends the stream of fixes once the user's marker is
                    // placed; setUserVisibleHint starts the service again on the next show.
                    UpdateLocationService.getInstance().stopSelf();
                }
            }
        };

    }

    /**
     * Runs when a pager shows or hides this tab; each show starts a new round of location fixes
     * and one search.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Cleared so the first fix of this visit triggers a fresh search.
            masjidLoaded = false;

            // When location is off, a dialog offers to open the system location settings; the
            // service below is started either way.
            if (!AppUtils.isLocationEnabled(getActivity())) {
                AppUtils.logDebug("not highAccuracy");

                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.dialog_location_access);
                Button notificationYesButton = dialog.findViewById(R.id.notificationYesButton);
                notificationYesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent, 11);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                AppUtils.logDebug("highAccuracy");
            }
            // Started on every show; the receiver registered below gets its fixes.
            getActivity().startService(new Intent(getActivity(), UpdateLocationService.class));
        }

        userVisible = isVisibleToUser;

        // The receiver listens only while the fragment is visible. The null check covers calls
        // made before onCreate has created it.
        if (locationReceiver != null && isVisibleToUser) {
            LocalBroadcastManager.getInstance(getActivity())
                    .registerReceiver(
                            locationReceiver,
                            new IntentFilter("location")
                    );
        } else if (locationReceiver != null && !isVisibleToUser) {
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(
                            locationReceiver
                    );
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered when the tab is hidden; a tab still shown is left here.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationReceiver);
        // Halts the Volley queue, if a search ever made one, together with its pending requests.
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_masjid, container, false);
        ButterKnife.bind(getActivity());

        // The fragment's own toolbar becomes the activity's action bar, with the drawer icon as
        // its navigation icon.
        toolbar = rootView.findViewById(R.id.toolbar);

        toolbar.setTitle("");
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_action_drawer_button);
        // Tapping the navigation icon swaps it to the flipped image and asks the host to open the
        // drawer.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logDebug("toolbar listener");
                toolbar.setNavigationIcon(R.drawable.ic_action_drawer_button_flipped);
                listener.openDrawer();
            }
        });


        recyclerView =
                rootView.findViewById(R.id.recyclerView);

        masjidImageView = rootView.findViewById(R.id.masjidImageView);
        myLocationButton = rootView.findViewById(R.id.myLocationButton);
        bottomView = rootView.findViewById(R.id.bottomView);

        // Searching state: this title and the pulse animation stay until the receiver's first fix
        // replaces them.
        toolbarTitle.setText("Mencari Lokasi...");

        pulsator = rootView.findViewById(R.id.pulsator);
        pulsator.start();

        // The map, recenter button and drawer are set up only after every view they use has been
        // found.
        setUpMapFragment();
        setUpMyLocationButton();
        setUpNavigationDrawer();
        return rootView;
    }

    /**
     * Finds the drawer fragment in the activity's fragment manager, not this fragment's, and hands
     * it the activity's DrawerLayout and this toolbar; both ids must exist in the activity's
     * layout.
     */
    private void setUpNavigationDrawer() {
        navigationDrawer = (NavigationDrawerFragment) getActivity().getSupportFragmentManager().findFragmentById(
                R.id.navigation_drawer);
        navigationDrawer.setUp(R.id.navigation_drawer,
                (DrawerLayout) getActivity().findViewById(R.id.drawer_layout),
                toolbar);
    }

    /**
     * Jumps the camera without animation to the last fix at the current zoom.
     */
    private void setUpMyLocationButton(){
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(latitude, longitude), zoomLevel));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // The list is rebuilt half a second after each resume, posted through the RecyclerView
        // itself.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setUpRecyclerView();
            }
        }, 500);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnNavigationDrawerListener; any other context makes attaching
        // fail with a RuntimeException.
        if (context instanceof OnNavigationDrawerListener) {
            listener = (OnNavigationDrawerListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before setUpMap, which reads this field throughout.
        this.googleMap = googleMap;
        setUpMap();
    }

    private void setUpMap() {
        AppUtils.logDebug("setUpMap");
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(true);

        // With neither fine nor coarse location granted, setup stops here: no location layer,
        // circle, marker-tap or camera-idle listener, and no initial camera move.
        if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            return;
        }
        googleMap.setMyLocationEnabled(true);

        // Translucent blue circle of 20 m around the stored position, drawn once when the map is
        // ready.
        CircleOptions circle = new CircleOptions().center(new com.google.android.gms.maps.model.LatLng(latitude,longitude))
            .radius(20.0)
            .strokeWidth(2.0F)
            .strokeColor(Color.BLUE)
            .fillColor(Color.parseColor("#500084d3"));
        googleMap.addCircle(circle);
        googleMap
            .setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Looks the marker up in markers; the user's marker is never in that list, so
                    // tapping it scrolls nothing. Returning false keeps the map's default tap
                    // handling.
                    if (markers.indexOf(marker) >= 0) {
                        recyclerView.smoothScrollToPosition(markers.indexOf(marker));
                    }
                    return false;
                }
            });

        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Keeps the user's zoom for later camera moves.
                zoomLevel = googleMap.getCameraPosition().zoom;
            }
        });

        if (googleMap != null) {
            AppUtils.logDebug("animateCamera");
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(latitude, longitude), zoomLevel));
        }
    }

    /**
     * Builds a fresh adapter and rereads the stored masjids each time, replacing the ones made in
     * onCreate.
     */
    private void setUpRecyclerView() {
        // Horizontal list: MasjidListAdapter wraps the Realm results and is handed to
        // MasjidAdapter, which reports taps back to this fragment.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MasjidAdapter(getActivity(), this);
        masjidResults = RealmProvider.getInstance(getActivity()).getMasjids();
        MasjidListAdapter listAdapter = new MasjidListAdapter(getActivity(),masjidResults);
        adapter.setData(listAdapter);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }

    private void loadNearbyMasjid() {
        // The flag is set before any request. A second fix during the request therefore starts no
        // other one. It stays set even when isAdded() is false, until the fragment becomes visible
        // again.
        masjidLoaded = true;

        if(isAdded()) {
            // Query text, e.g. latitude 1.5 and longitude 2.25 give location=1.5,2.25.
            String latlng = "location=" + latitude + "," + longitude;
            String apiKey = "&key=" + getString(R.string.google_map_api_browser_key);

            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    AppUtils.logLong(response);
                    // isAdded() is checked again on arrival, since it may have changed during the
                    // request.
                    if(isAdded()) {
                        try {
                            parseMasjidResponse(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A result that fails to parse leaves the write open; drop it.
                            if (realm.isInTransaction()) realm.cancelTransaction();
                        }
                    }

                }
            };

            // On failure only the title changes; masjidLoaded stays true, so no retry happens
            // until the tab is shown again.
            Response.ErrorListener errorListener = new Response.ErrorListener(){

                @Override
                public void onErrorResponse(VolleyError error) {
                    toolbarTitle.setText("Masjid Terdekat");
                }
            };
            // Nearby search within 1000 m for type mosque, with the key appended last.
            String url = AppConfig.googleApiUrl + "place/nearbysearch/json?" + latlng + "&radius=1000&types=mosque&rankBy=distance&sensor=true" + apiKey;
            // The key part is cut out of the URL before logging.
            AppUtils.logDebug("url "+url.replace(apiKey, ""));
            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    url,
                    responseListener, errorListener
            );
            // The queue is made once on first use, then reused for later searches.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(request);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Shows the time item while this fragment builds the menu.
        menu.findItem(R.id.time).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:
                AppUtils.logDebug("home button clicked");
                listener.openDrawer();
                return true;
            // The time item is consumed with no action here.
            case R.id.time:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Parses a Places nearby search response. A status other than OK leaves the stored masjids,
     * markers and list untouched. A missing required field throws JSONException, which the
     * response listener in loadNearbyMasjid catches.
     */
    private void parseMasjidResponse(String responseText) throws JSONException {
        JSONObject response = new JSONObject(responseText);
        String status = response.getString("status");

        if (status.equals("OK")) {

            JSONArray results = response.getJSONArray("results");

            // Replace the stored masjids with the new results
            realm.beginTransaction();
            realm.delete(Location2.class);
            // The delete commits in its own transaction, so if parsing later fails and the second
            // transaction is cancelled, the table stays empty.
            realm.commitTransaction();

            realm.beginTransaction();
            // Right after the delete the table has no rows, so max returns null and nextID stays
            // 0; the loop then starts at the first result.
            Number maxId = realm.where(Location2.class).max("id");
            int nextID = 0;

            if (maxId != null) {
                nextID = maxId.intValue() + 1;
            }

            // clear removes every map overlay, the user marker and circle included; only the user
            // marker is added back, from userMarkerOptions, at the end.
            markers.clear();
            googleMap.clear();
            // The index i into results also becomes the row id, so ids follow the response order.
            for (int i = nextID; i < results.length(); i++) {

                JSONObject resultObject = results.getJSONObject(i);

                String name = resultObject.getString("name");
                String vicinity = resultObject.getString("vicinity");
                String placeId = resultObject.getString("place_id");
                String reference = resultObject.getString("reference");
                String scope = resultObject.getString("scope");
                // Rating is optional and stays 0 when absent or null.
                double rating = 0;

                if (!resultObject.isNull("rating")) {
                    rating = resultObject.getDouble("rating");
                }
                double destinationLat = resultObject
                        .getJSONObject("geometry")
                        .getJSONObject("location")
                        .getDouble("lat");
                double destinationLng = resultObject
                        .getJSONObject("geometry")
                        .getJSONObject("location")
                        .getDouble("lng");

                JSONArray photosArray = new JSONArray();

                if (!resultObject.isNull("photos")) {
                    photosArray = resultObject.getJSONArray("photos");
                }
                String photoReference = "";

                // Only the last photo's reference is kept; with no photos it stays an empty
                // string.
                for (int j = 0; j < photosArray.length(); j++) {
                    JSONObject photosObject = photosArray.getJSONObject(j);
                    photoReference = photosObject.getString("photo_reference");

                }

                // Results whose lowercased name contains this text are dropped after parsing,
                // leaving a gap in the ids; e.g. skipping result 2 of five stores ids 0, 1, 3 and
                // 4.
                if(name.toLowerCase().contains(("ldii").toLowerCase())){
                    continue;
                }

                Location2 location = new Location2(
                        i,
                        name,
                        placeId,
                        reference,
                        scope,
                        destinationLat,
                        destinationLng,
                        rating,
                        photoReference,
                        vicinity
                );

                // Written inside the open transaction and saved by the commit after the loop.
                realm.copyToRealm(location);

                Marker marker = googleMap.addMarker(new MarkerOptions()
                            .position(new com.google.android.gms.maps.model.LatLng(destinationLat, destinationLng))
                                .title(name)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.masjidmarker))
                );
                // Markers are appended only for kept results, one per row written.
                markers.add(marker);
            }

            realm.commitTransaction();
            // Rereads the masjids from Realm after the commit and hands them to the adapter.
            masjidResults = RealmProvider.getInstance(getActivity()).getMasjids();
            setAdapterData(masjidResults);

            if(userMarkerOptions != null)
                googleMap.addMarker(userMarkerOptions);
        }
    }

    /**
     * Does nothing when getActivity() returns null.
     */
    public void setAdapterData(RealmResults<Location2> data) {
        if (getActivity() != null) {
            // A new list adapter wraps the given results and becomes the data of the MasjidAdapter
            // already in use.
            MasjidListAdapter listAdapter = new MasjidListAdapter(getActivity(),data);
            adapter.setData(listAdapter);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Host callback; onAttach requires the activity to implement it.
     */
    public interface OnNavigationDrawerListener {
        void openDrawer();
    }

    @Override
    public void onMasjidClick(Location2 location) {
        // Opens MasjidDetailActivity with the row id under the extra masjidId.
        Intent intent = new Intent(getActivity(), MasjidDetailActivity.class);
        intent.putExtra("masjidId", location.getId());
        startActivity(intent);
    }

    @Override
    public void onDirectionClick(Location2 location) {
        openDirections(location);
    }

    /**
     * Opens a Google Maps link from the last fix (saddr) to the masjid (daddr) with ACTION_VIEW,
     * e.g. saddr=1.5,2.25&daddr=1.6,2.3.
     */
    private void openDirections(Location2 location) {

        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?" + "saddr=" +
                        latitude + "," + longitude + "&daddr=" + location.getLatitude()+","+location.getLongitude()))
        );
    }

    private void setUpMapFragment() {
        // The map fragment is looked up only while no map is held. onMapReady then
        // stores the map and runs setUpMap.
        if (googleMap == null) {
            SupportMapFragment mapFragment =
                    (SupportMapFragment) getChildFragmentManager()
                            .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
    }
}
