/*
 * Searches for places from a voice command or typed text, shows the hits as map markers and in a
 * pull-to-refresh list, computes a driving route to the chosen hit, and after a short delay opens
 * a navigation float window. A search flows from onCommand or the search button through
 * doPoiSearchWhenVisible and doPoiSearch to an asynchronous PoiSearch, whose answer arrives in
 * onPoiSearched and fills the adapter, overlay and panel. An index command, a list tap or a marker
 * click leads to calcuRouteTo, and the navigation listener's route callbacks end in
 * onCaclRouteSuccess or parseRouteError. The State enum records progress through this cycle, and
 * cachedPois lets a repeated search text skip the query and route at once.
 */
package com.lenovo.carvoiceassistant.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.TTS;
import com.lenovo.carvoiceassistant.Util;
import com.lenovo.carvoiceassistant.customview.RefreshListView;
import com.lenovo.carvoiceassistant.fragment.SolutionFragment;
import com.lenovo.carvoiceassistant.solution.Command;
import com.lenovo.carvoiceassistant.solution.IState;
import com.lenovo.carvoiceassistant.solution.Solution;
import com.lenovo.carvoiceassistant.solution.SolutionExecutor;
import com.lenovo.carvoiceassistant.solution.StateMachine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiSearchFragment extends SolutionFragment implements
        ILocationUpdated, PoiSearch.OnPoiSearchListener, StateMachine,
        AMap.OnMarkerClickListener, OnListViewRefreshListener {
    /**
     * Request code matched in onActivityResult; 0x100 is 256.
     */
    public static final int REQUESTCODE_NAVI = 0x100;
    /**
     * Delay between a successful route and opening the navigation window; also formatted into the
     * spoken success message, so 5 becomes a 5000 ms delay.
     */
    protected static final int NAVI_WAIT_SECONDS = 5;
    private static final float INIT_MAP_ZOOM = 16;
    /**
     * Upper bound on paging in onLoadingMore: the next page is fetched only while the current page
     * is below 5, so pages 0 to 5 (up to 60 items at 10 per page) can be loaded.
     */
    private static final int POIRESULT_MAX_PAGE = 5;
    private Handler mHandler;

    private String mCity;
    private String mPoi;

    private PoiSearch mPoiSearch;
    private PoiResult mPoiResult;
    private PoiSearch.Query mQuery;

    private MyPoiOverlay mPoiOverlay;
    /**
     * Zero-based page of the current query; page 0 replaces the adapter and overlay in
     * onPoiSearched, any later page is appended.
     */
    private int mCurrentPage = 0;
    private PoiResultAdapter mAdapter;
    private AMap mAMap;

    private View mRootView;
    private View mPoiResultPanel;
    private MapView mMapView;
    private RefreshListView mResults;
    private Marker mStartMarker;
    private Marker mEndMarker;
    private Marker mLocMarker;

    private RouteOverLay mRouteOverLay;
    private Button btnSearch;
    private EditText txtAddr;

    private AMapNavi mAmapNavi;
    private AMapNaviListener mAmapNaviListener;
    private boolean bSpeechNeed = false;

    private List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> mWayPoints = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
    /**
     * Reused for every route and refilled from the current location in calcuRouteTo.
     */
    private NaviLatLng mStartPoint = new NaviLatLng();
    /**
     * Replaced with a new object in calcuRouteTo; onCaclRouteSuccess reads it to place the end
     * marker.
     */
    private NaviLatLng mEndPoint = new NaviLatLng();

    /**
     * Maps a search text to the destination last routed to for it, so doPoiSearch can route
     * straight away; created only when null, so it outlives a recreated view.
     */
    private Map<String, NaviLatLng> cachedPois;
    /**
     * Set by the map-loaded callback; location_Updated runs queued location tasks only after this
     * is true.
     */
    private boolean mMapLoaded = false;
    /**
     * Makes the select-a-result prompt speak once per search cycle; cleared on entering INIT.
     */
    private boolean tipsSpeaked = false;
    State state;

    /**
     * Steps of one search-and-route cycle, entered through moveToState.
     */
    enum State implements IState {
        INIT, WAIT_SELECT_POI, WAIT_SELECT_ROUTE, CACULATING_ROUTE, SHOW_ROUTE
    }

    public PoiSearchFragment(Solution solution) {
        super(solution);
        addUnknownCommand();
    }

    @Override
    protected boolean onCommand(final Command cmd) {
        // The superclass gets the first chance; whatever it declines is reported as processed
        // here, even commands that fall to default.
        boolean processed = super.onCommand(cmd);
        if (!processed) {
            processed = true;
            switch (cmd.getDEF()) {
                // select a route target by its index in the result list
                case Command.INDEX:
                    // The spoken index is passed on unchecked; calcuRoute checks it against the
                    // adapter's size.
                    calcuRoute(cmd.getIndex());
                    break;
                // go back
                case Command.BACK:
                    SolutionExecutor.performGoBack();
                    processed = true;
                    break;
                // unrecognized command: treat the text as a place to search
                case Command.UNKNOWN:
                    // While the result list is waiting for a choice, unrecognized speech does not
                    // start a new search; the user is told to select or search again.
                    if (state == State.WAIT_SELECT_POI) {
                        SolutionExecutor
                                .setTips(R.string.help_map_select_research);
                    } else {
                        String city = MyLocation.getCityName();
                        // An empty type means doPoiSearch sets no radius bound, so the search
                        // covers the whole city.
                        doPoiSearchWhenVisible(cmd.getText(), "", city);
                    }
                    break;
                default:
                    break;
            }
        }
        return processed;
    }

    /**
     * Wraps the search in a Runnable given to setTaskToExecuteWhenVisible instead of calling
     * doPoiSearch directly.
     */
    void doPoiSearchWhenVisible(final String name, final String type,
                                final String city) {
        setTaskToExecuteWhenVisible(new Runnable() {

            @Override
            public void run() {
                doPoiSearch(name, type, city);
            }
        });
    }

    void locateWhenVisible() {
        setTaskToExecuteWhenVisible(new Runnable() {

            @Override
            public void run() {
                addLocation();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The panel starts hidden; its visibility later decides whether calcuRoute routes and
        // whether back is consumed here.
        hidePoiResults();

    }

    @Override
    public void onUIReady() {
        super.onUIReady();
        this.txtAddr.setText("");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled navigation result that carries data is used: its "parameter" extra is
        // fed to SolutionExecutor.process as a new voice command.
        switch (requestCode) {
            case REQUESTCODE_NAVI: {
                if (resultCode != Activity.RESULT_CANCELED)
                    break;
                if (null == data)
                    break;
                String voiceIntentString = data.getStringExtra("parameter");
                SolutionExecutor.process(voiceIntentString);
            }
            break;
        }
    }

    /**
     * Calls MapView.onCreate before getMap, then creates the start, end and location markers once;
     * later code moves them instead of adding new ones.
     */
    private void initMap(Bundle savedInstanceState) {

        Context context = getSolution().getContext();
        mMapLoaded = false;
        mMapView = (MapView) mRootView.findViewById(R.id.poisearch_map);
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        // When the map finishes loading, the camera centres on the current fix if one exists, and
        // mMapLoaded lets queued location tasks run.
        mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

            @Override
            public void onMapLoaded() {
                mMapLoaded = true;
                if (MyLocation.getAMapLocation() != null) {
                    LatLng latLng = new LatLng(MyLocation.getLatitude(),
                            MyLocation.getLongitude());
                    mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,
                            INIT_MAP_ZOOM));
                }

            }
        });
        mAmapNavi = AMapNavi.getInstance(context);
        mStartMarker = mAMap
                .addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(BitmapFactory.decodeResource(
                                        context.getResources(),
                                        R.drawable.start))));
        mEndMarker = mAMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(
                        context.getResources(),
                        R.drawable.end))));
        mLocMarker = mAMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(
                        context.getResources(),
                        R.drawable.location_marker))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        moveToState(State.INIT);
        // Entering INIT before inflating resets tipsSpeaked for the new view.
        mRootView = inflater.inflate(R.layout.fragment_poisearch, null);
        mPoiResultPanel = mRootView.findViewById(R.id.poisearch_result);
        btnSearch = (Button) mRootView.findViewById(R.id.button1);
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String addr = txtAddr.getText().toString();
                // An empty address gets a spoken prompt to enter an address first, and no search
                // runs.
                if (addr.equals("")) {
                    Util.showToastWithSpeak("请先输入地址");
                } else {
                    String city = MyLocation.getCityName();
                    doPoiSearchWhenVisible(addr, "", city);
                }
            }
        });
        this.txtAddr = (EditText) mRootView.findViewById(R.id.editText1);
        mResults = (RefreshListView) mPoiResultPanel
                .findViewById(R.id.poiresult_content);
        mResults.setOnRefreshListener(this);
        mResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {

                // List positions are one higher than adapter indices, and position 0 is treated as
                // the first item; position 3 selects adapter item 2, position 0 selects item 0.
                if ((position - 1) < 0)
                    position = 1;
                PoiItem poiItem = (PoiItem) mAdapter.getItem(position - 1);
                LatLonPoint pt = poiItem.getLatLonPoint();
                calcuRouteTo(pt.getLatitude(), pt.getLongitude());
            }
        });
        // Map set-up needs mRootView inflated first; mHandler comes from the solution interface
        // and is used by every later post.
        initMap(savedInstanceState);
        mHandler = SolutionExecutor.getSolutionInterface().getHandler();
        if (cachedPois == null) {
            cachedPois = new HashMap<String, NaviLatLng>();
        }
        return mRootView;
    }

    public void setParameter(String poi, String name) {
        mPoi = poi;
        mCity = name;

    }

    /**
     * Reissues the same query one page further; the result arrives in onPoiSearched and is
     * appended because mCurrentPage is no longer 0. Needs an earlier doPoiSearch to have built
     * mQuery and mPoiSearch.
     */
    public void poiSearchNext() {
        mCurrentPage++;
        mQuery.setPageNum(mCurrentPage);
        mPoiSearch.searchPOIAsyn();

    }

    /**
     * Stops at page 0; otherwise searches one page back with the same query.
     */
    public void poiSearchPrev() {

        if (mCurrentPage > 0) {
            mCurrentPage--;
            mQuery.setPageNum(mCurrentPage);
            mPoiSearch.searchPOIAsyn();
        }

    }

    /**
     * With a fix, the camera move is posted right away; without one, the task is queued in
     * MyLocation and location is started, and location_Updated posts it once the map has loaded.
     */
    public void addLocation() {
        Runnable locateRunnable = new Runnable() {

            @Override
            public void run() {
                LatLng latLng = new LatLng(MyLocation.getLatitude(),
                        MyLocation.getLongitude());
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                mLocMarker.setPosition(latLng);

            }
        };
        if (MyLocation.getAMapLocation() != null) {
            mHandler.post(locateRunnable);
        } else {
            MyLocation.addTransaction(locateRunnable);
            MyLocation.initLocation(getActivity(), this);

        }
    }

    /**
     * Resets to INIT, records the search text and city, starts location updates, then on the
     * handler clears the map and either routes to a cached destination or starts a fresh page-0
     * query.
     */
    public void doPoiSearch(final String poiName, final String poiType, final String city) {
        moveToState(State.INIT);
        mPoi = poiName;
        mCity = city;
        Handler handler = mHandler;
        MyLocation.initLocation((Activity) SolutionExecutor
                .getSolutionInterface(), this);
        handler.post(new Runnable() {

            @Override
            public void run() {
                clearMap();
                // The cache key is the search text, so the same words said again reuse the earlier
                // destination and skip the query.
                NaviLatLng pt = cachedPois.get(mPoi);
                if (pt == null) {
                    mCurrentPage = 0;
                    mQuery = new PoiSearch.Query(poiName, poiType, city);
                    mQuery.setPageSize(10);
                    mQuery.setPageNum(mCurrentPage);

                    mPoiSearch = new PoiSearch(getSolution().getContext(),
                            mQuery);
                    // A non-empty type limits the search to 1000 m around the current location;
                    // the voice and button paths pass "", so they are never bounded.
                    if (poiType != null && !"".equals(poiType)) {
                        mPoiSearch.setBound(new PoiSearch.SearchBound(
                                new LatLonPoint(MyLocation.getLatitude(),
                                        MyLocation.getLongitude()), 1000));
                    }
                    mPoiSearch.setOnPoiSearchListener(PoiSearchFragment.this);
                    mPoiSearch.searchPOIAsyn();
                } else {
                    calcuRouteTo(pt.getLatitude(), pt.getLongitude());
                }

            }
        });
    }

    private String getResourceString(int stringId) {
        Resources resource = getSolution().getContext().getResources();
        String str = resource.getString(stringId);
        return str;
    }

    /**
     * Created once and kept, so onResume registers and onPause removes the same instance.
     */
    private AMapNaviListener getAMapNaviListener() {
        if (null == mAmapNaviListener) {
            mAmapNaviListener = new AMapNaviListener() {

                @Override
                public void onTrafficStatusUpdate() {

                }

                @Override
                public void onStartNavi(int arg0) {

                }

                @Override
                public void onReCalculateRouteForYaw() {
                    Util.showToastWithSpeak(getResourceString(R.string.map_navi_recalcforyaw));
                }

                @Override
                public void onReCalculateRouteForTrafficJam() {
                    Util.showToastWithSpeak(getResourceString(R.string.map_navi_recalcforjam));
                }

                @Override
                public void onLocationChange(AMapNaviLocation arg0) {

                }

                @Override
                public void onInitNaviSuccess() {

                }

                @Override
                public void onInitNaviFailure() {

                }

                @Override
                public void onGetNavigationText(int type, String text) {
                    Util.showToastWithSpeak(text);
                }

                @Override
                public void onEndEmulatorNavi() {
                    Util.showToastWithSpeak(getResourceString(R.string.map_navi_arrivedest));
                }

                @Override
                public void onCalculateRouteSuccess() {
                    // Route success and failure from AMapNavi lead to onCaclRouteSuccess and
                    // parseRouteError.
                    onCaclRouteSuccess();
                }

                @Override
                public void onCalculateRouteFailure(int errorCode) {
                    parseRouteError(errorCode);
                }

                @Override
                public void onArrivedWayPoint(int arg0) {

                }

                @Override
                public void onArriveDestination() {
                    Util.showToastWithSpeak(getResourceString(R.string.map_navi_arrivedest));
                }

                @Override
                public void onGpsOpenStatus(boolean arg0) {

                }

                @Override
                public void onNaviInfoUpdated(AMapNaviInfo arg0) {

                }
            };
        }
        return mAmapNaviListener;
    }

    /**
     * Enters SHOW_ROUTE and clears the map; if AMapNavi has a path, it marks start at the current
     * location and end at mEndPoint, draws and frames the route, speaks the success message, then
     * after NAVI_WAIT_SECONDS opens MapNaviFragment as a float window and returns to the previous
     * solution. With no path the state still changes but nothing is drawn.
     */
    protected void onCaclRouteSuccess() {
        moveToState(State.SHOW_ROUTE);
        clearMap();
        AMapNaviPath path = mAmapNavi.getNaviPath();
        if (null != path) {
            LatLng startLoc = new LatLng(MyLocation.getLatitude(),
                    MyLocation.getLongitude());
            LatLng endLoc = new LatLng(mEndPoint.getLatitude(), mEndPoint.getLongitude());
            mStartMarker.setPosition(startLoc);
            mEndMarker.setPosition(endLoc);
            mPoiOverlay.removeFromMap();
            hidePoiResults();
            mRouteOverLay = new RouteOverLay(mAMap, path);
            mRouteOverLay.addToMap();
            mRouteOverLay.zoomToSpan();
            String successMessage = String.format(
                    getResourceString(R.string.map_route_success),
                    NAVI_WAIT_SECONDS);
            Util.showToastWithSpeak(successMessage);
            getSolution().getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    MapNaviFragment naviFragment = new MapNaviFragment(getSolution());
                    getSolution()
                            .getSolutionInterface()
                            .createFloatWindow(naviFragment,
                                    "将在6秒后显示地图，如果您想结束导航，请说关闭导航。");
                    SolutionExecutor.prevSolution();
                }
            }, NAVI_WAIT_SECONDS * 1000L);
        }

    }

    /**
     * Builds the spoken failure text from the base failure string plus a code-specific suffix for
     * codes 2, 3, 4, 6, 14, 15, 17 and 18; any other code, such as 5, gets the base text alone.
     */
    private void parseRouteError(int errorCode) {
        String strError = getResourceString(R.string.map_route_fail);
        if (errorCode == 2) {
            strError += getResourceString(R.string.map_route_error_2);
        } else if (errorCode == 3) {
            strError += getResourceString(R.string.map_route_error_3);
        } else if (errorCode == 4) {
            strError += getResourceString(R.string.map_route_error_4);
        } else if (errorCode == 6) {
            strError += getResourceString(R.string.map_route_error_6);
        } else if (errorCode == 14) {
            strError += getResourceString(R.string.map_route_error_14);
        } else if (errorCode == 15) {
            strError += getResourceString(R.string.map_route_error_15);
        } else if (errorCode == 17) {
            strError += getResourceString(R.string.map_route_error_17);
        } else if (errorCode == 18) {
            strError += getResourceString(R.string.map_route_error_18);
        }
        Util.showToastWithSpeak(strError);
    }

    private void showPoiResults() {

        // When the fragment isn't visible the results stay in the adapter, but the panel, state
        // and prompt are left unchanged.
        if (isVisible()) {
            moveToState(State.WAIT_SELECT_POI);
            this.setHeaderTitle(mPoi);
            mResults.setAdapter(mAdapter);
            mPoiResultPanel.setVisibility(View.VISIBLE);
            // The sort's completion step refreshes the list, so the adapter must be attached
            // first.
            sortPoisByDistance();
        }

    }

    private void hidePoiResults() {
        mPoiResultPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Posts to the handler and routes to the result at the given index only while the panel is
     * visible; an index outside the list, such as 10 of 10 results, is ignored without a message.
     * With the panel hidden, an error is spoken instead.
     */
    public void calcuRoute(final int markerIndex) {

        mHandler.post(new Runnable() {

            @Override
            public void run() {

                int visibilitiy = mPoiResultPanel.getVisibility();

                if (visibilitiy == View.VISIBLE) {
                    int count = mAdapter.getCount();
                    if (markerIndex >= 0 && markerIndex < count) {
                        mPoiOverlay.removeFromMap();
                        PoiItem poiItem = (PoiItem) mAdapter
                                .getItem(markerIndex);
                        LatLonPoint pt = poiItem.getLatLonPoint();
                        calcuRouteTo(pt.getLatitude(), pt.getLongitude());
                    }
                } else {
                    bSpeechNeed = true;
                    Util.showToastWithSpeak(getResourceString(R.string.map_poiresult_error));

                }
            }

        });
    }

    /**
     * Routes from the current location to the given point with one start, one end and the empty
     * waypoint list, after clearing both point lists so earlier routes leave nothing behind. It
     * also caches the destination under the current search text.
     */
    private void calcuRouteTo(double latitude, double longitude) {
        moveToState(State.CACULATING_ROUTE);
        mStartPoint.setLatitude(MyLocation.getLatitude());
        mStartPoint.setLongitude(MyLocation.getLongitude());
        // A new point each time, so each cached destination keeps its own.
        mEndPoint = new NaviLatLng();
        mEndPoint.setLatitude(latitude);
        mEndPoint.setLongitude(longitude);
        mStartPoints.clear();
        mEndPoints.clear();
        mStartPoints.add(this.mStartPoint);
        mEndPoints.add(this.mEndPoint);
        cachedPois.put(mPoi, mEndPoint);
        int drivingCat = AMapNavi.DrivingDefault;
        mAmapNavi.calculateDriveRoute(mStartPoints, mEndPoints, mWayPoints,
                drivingCat);

    }

    /**
     * Sorts the adapter's items on a background thread, then refreshes the list and hides the pull
     * header on the UI thread.
     */
    private void sortPoisByDistance() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPostExecute(Void result) {
                mAdapter.notifyDataSetChanged();
                mResults.hideHeaderView();
                super.onPostExecute(result);
            }

            @Override
            protected Void doInBackground(Void... params) {
                mAdapter.sortPoiByDistance();
                return null;
            }
        }.execute();

    }

    /**
     * Hides the panel, parks the start and end markers at 0,0 and removes both overlays; the null
     * checks cover calls made before any search or route.
     */
    private void clearMap() {
        mPoiResultPanel.setVisibility(View.GONE);
        if (mStartMarker != null) {
            mStartMarker.setPosition(new LatLng(0, 0));
            mEndMarker.setPosition(new LatLng(0, 0));
        }
        if (mPoiOverlay != null) {
            mPoiOverlay.removeFromMap();
        }
        if (mRouteOverLay != null) {
            mRouteOverLay.removeFromMap();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the MapView to match the onCreate call in initMap.
        mMapView.removeAllViews();
        mMapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        TTS.stopSpeaking();
        mMapView.onPause();
        // Removing the listener here and adding it in onResume means route callbacks reach this
        // fragment only while it is resumed.
        mAmapNavi.removeAMapNaviListener(mAmapNaviListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches the navigation instance again on each resume before registering the listener.
        mAmapNavi = AMapNavi.getInstance(getSolution().getContext());
        mAmapNavi.setAMapNaviListener(getAMapNaviListener());
        mMapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Routes to the clicked marker's position; returning true consumes the click.
        calcuRouteTo(marker.getPosition().latitude, marker.getPosition().longitude);
        return true;
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

    }

    /**
     * A return code of 0 means success: page 0 builds a new adapter and overlay and shows the
     * panel, later pages are appended. Code 27 speaks the network string, 32 the key string, and
     * any other code speaks the generic text followed by the code, so 30 adds "30".
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {

        Context context = getSolution().getContext();
        if (rcode == 0) {
            if (result != null && result.getQuery() != null) {
                // Responses whose query does not equal the current mQuery are dropped without a
                // message.
                if (result.getQuery().equals(mQuery)) {
                    mPoiResult = result;
                    List<PoiItem> poiItems = mPoiResult.getPois();
                    if (mCurrentPage == 0) {
                        // The adapter is built even for an empty list, so the no-result branch
                        // below still leaves a valid adapter.
                        mAdapter = new PoiResultAdapter(context, poiItems);
                    } else {
                        mAdapter.addPoiItems(poiItems);
                    }
                    if (poiItems != null && poiItems.size() > 0) {

                        if (mCurrentPage == 0) {
                            mPoiOverlay = new MyPoiOverlay(mAMap, poiItems);
                            // Removing before adding keeps the overlay from being drawn twice.
                            mPoiOverlay.removeFromMap();
                            mPoiOverlay.addToMap();
                            mPoiOverlay.zoomToSpan();
                            showPoiResults();
                        } else {
                            mAdapter.notifyDataSetChanged();
                            // Later pages only refresh the list and hide the loading footer; the
                            // map overlay still shows page 0.
                            mResults.hideFooterView();
                        }



                    } else {
                        Util.showToastWithSpeak(R.string.error_map_noresult);
                    }
                }
            } else {

                Util.showToastWithSpeak(R.string.error_map_noresult);
            }
        } else if (rcode == 27) {
            Util.showToastWithSpeak(R.string.error_map_network);
        } else if (rcode == 32) {
            Util.showToastWithSpeak(R.string.error_map_key);
        } else {
            Util.showToastWithSpeak(getResourceString(R.string.error_map_other) + rcode);
        }

    }

    @Override
    public void location_Updated() {
        if (mMapLoaded) {

            for (Runnable r : MyLocation.transactionsList) {
                mHandler.post(r);
            }
            MyLocation.transactionsList.clear();

        }

    }

    @Override
    public void OnDownPullRefresh() {
        sortPoisByDistance();

    }

    /**
     * Loads another page only if the result has more pages and the cap isn't reached; with 3 pages
     * and page 1 shown, page 2 is requested, while on page 2 the list is just resorted and the
     * footer hidden. poiSearchNext only starts the asynchronous search, so the new page arrives
     * later in onPoiSearched.
     */
    @Override
    public void onLoadingMore() {
        if (mCurrentPage < mPoiResult.getPageCount() - 1
                && mCurrentPage < POIRESULT_MAX_PAGE) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPostExecute(Void result) {
                    sortPoisByDistance();
                    super.onPostExecute(result);

                }

                @Override
                protected Void doInBackground(Void... params) {
                    poiSearchNext();
                    return null;
                }
            }.execute();

        } else {
            sortPoisByDistance();
            mResults.hideFooterView();
        }

    }

    /**
     * Moving to the current state returns true with no side effects, and the superclass may claim
     * the move first. Otherwise only values of this fragment's State are taken, and each runs its
     * entry action; the select prompt is asked only while tipsSpeaked is false.
     */
    @Override
    public boolean moveToState(IState st) {
        boolean handled = false;
        if (state == st) {
            handled = true;
        } else if (!super.moveToState(st)) {
            if (State.class.isInstance(st)) {
                state = (State) st;
                handled = true;
                switch (state) {
                    case INIT:
                        tipsSpeaked = false;
                        break;
                    case WAIT_SELECT_POI:
                        if (!tipsSpeaked) {
                            SolutionExecutor.askForResponse(Util
                                    .getString(R.string.help_map_select_research));
                            tipsSpeaked = true;
                        }
                        break;
                    case CACULATING_ROUTE:
                    case SHOW_ROUTE:
                        tipsSpeaked = true;
                        break;
                    // WAIT_SELECT_ROUTE lands here: the state is stored, but the move is reported
                    // as not handled.
                    default:
                        handled = false;
                        break;
                }
            }
        } else {
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean goBackImplInFragment() {
        boolean handled = false;
        if (mPoiResultPanel.getVisibility() == View.VISIBLE) {
            mPoiResultPanel.setVisibility(View.GONE);
            moveToState(State.INIT);
            handled = true;
        }
        return handled;
    }
}
