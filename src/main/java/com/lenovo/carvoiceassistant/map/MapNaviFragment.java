/*
 * Shows the turn-by-turn navigation screen and lets voice commands steer it. onCreateView builds
 * the AMapNaviView, applies view options, registers one shared AMapNaviListener on the AMapNavi
 * singleton and starts guidance. That listener turns SDK events into speech and marks the owning
 * MapNaviSolution as navigating. onCommand maps recognised commands to camera, traffic and
 * day/night changes, while pauseNavi and resumeNavi act on the view and the navigator together.
 */
package com.lenovo.carvoiceassistant.map;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.lenovo.carvoiceassistant.R;
import com.lenovo.carvoiceassistant.solution.Command;
import com.lenovo.carvoiceassistant.solution.Solution;
import com.lenovo.carvoiceassistant.solution.SolutionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MapNaviFragment extends BaseNaviFragment implements AMapNaviViewListener {
	/**
	 * Assigned in onCreateView; onCommand, pauseNavi, resumeNavi and the lifecycle overrides use
	 * it without a check, so they assume the view has been created.
	 */
	private AMapNaviView mAMapNaviView;
	private View mRootView;
	private AMap aMap;
	/**
	 * Built lazily by getAMapNaviListener so every registration passes the same instance.
	 */
	private AMapNaviListener mAmapNaviListener;
	private List<String> speechsList = new ArrayList<String>();

	public MapNaviFragment(Solution solution) {
		super(solution);
	}

	@Override
	protected boolean onCommand(Command cmd) {
		boolean ret = true;
		switch (cmd.getDEF()) {
		case ZOOMIN: {
			aMap.animateCamera(CameraUpdateFactory.zoomIn());
		}
			break;
		case ZOOMOUT: {
			aMap.animateCamera(CameraUpdateFactory.zoomOut());
		}
			break;
		case OVERVIEW: { // navigation resumes after 3 seconds
			AMapNaviPath path = AMapNavi.getInstance(getContext()).getNaviPath();
			// View and navigator are paused first so the whole-route camera set below is not moved
			// by guidance until the delayed resume.
			mAMapNaviView.onPause();
			AMapNavi.getInstance(getContext()).pauseNavi();
			LatLngBounds bounds = path.getBoundsForPath();
			// Fits the camera to the route's bounding box with 100 pixels of padding.
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
			mAMapNaviView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A screen paused meanwhile resumes the navigation itself in onResume.
					if (!isResumed())
						return;
					mAMapNaviView.onResume();
					// Same steps as resumeNavi: the listener is re-registered before resuming so
					// callbacks come back to this fragment.
					AMapNavi.getInstance(getContext()).setAMapNaviListener(getAMapNaviListener());
					AMapNavi.getInstance(getContext()).resumeNavi();
				}
			}, 3000);
		}
			break;
		case TRAFFIC: {
			// Traffic is switched on both in the navigation view options and in the base map; no
			// command here turns it off.
			AMapNaviViewOptions option = mAMapNaviView.getViewOptions();
			option.setTrafficLayerEnabled(true);
			option.setTrafficLine(true);
			mAMapNaviView.setViewOptions(option);
			aMap.setTrafficEnabled(true);
		}
			break;
		case NIGHTMODE:
		case DAYMODE: {
			AMapNaviViewOptions option = mAMapNaviView.getViewOptions();
			// NIGHTMODE turns night style on and DAYMODE turns it off; both share one branch.
			option.setNaviNight(cmd.getDEF() == NIGHTMODE);
			mAMapNaviView.setViewOptions(option);
		}
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}

	/**
	 * Creates the listener on the first call and returns that same instance afterwards.
	 */
	private AMapNaviListener getAMapNaviListener() {
		if (mAmapNaviListener == null) {
			mAmapNaviListener = new AMapNaviListener() {

				@Override
				public void onTrafficStatusUpdate() {
				}

				// Sets the flag MapNaviSolution.stop checks before calling stopNavi.
				@Override
				public void onStartNavi(int arg0) {
					((MapNaviSolution) getSolution()).isNavigating = true;
				}

				@Override
				public void onReCalculateRouteForYaw() {
					wakeForSpeaking(R.string.map_navi_recalcforyaw);
				}

				@Override
				public void onReCalculateRouteForTrafficJam() {
					wakeForSpeaking(R.string.map_navi_recalcforjam);
				}

				@Override
				public void onLocationChange(AMapNaviLocation location) {

				}

				@Override
				public void onInitNaviSuccess() {

				}

				@Override
				public void onInitNaviFailure() {
				}

				// Guidance text produced by the SDK is spoken as is; type is ignored.
				@Override
				public void onGetNavigationText(int type, String text) {
					wakeForSpeaking(text);
				}

				// Raised when emulated guidance, chosen in startNavi, ends; it is announced as
				// arrival.
				@Override
				public void onEndEmulatorNavi() {
					wakeForSpeaking(R.string.map_navi_arrivedest);
				}

				@Override
				public void onCalculateRouteSuccess() {
				}

				@Override
				public void onCalculateRouteFailure(int error) {
				}

				@Override
				public void onArrivedWayPoint(int arg0) {
				}

				// Real arrival goes to onArrived instead of speaking a string here.
				@Override
				public void onArriveDestination() {
					onArrived();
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
	 * Replaces all view options with a fresh set, so changes made earlier by onCommand are lost;
	 * returns early if the view does not exist yet.
	 */
	private void setAmapNaviViewOptions() {
		if (mAMapNaviView == null) {
			return;
		}

		// Night style is used whenever SolutionUtil.dateAvailable reports false for the
		// "06:00-18:00" window.
		boolean showDay = SolutionUtil.dateAvailable("06:00-18:00");
		AMapNaviViewOptions settings = new AMapNaviViewOptions();
		settings.setSettingMenuEnabled(false);
		settings.setNaviNight(!showDay);
		settings.setReCalculateRouteForYaw(true);
		settings.setReCalculateRouteForTrafficJam(false);
		settings.setTrafficInfoUpdateEnabled(true);
		settings.setCameraInfoUpdateEnabled(true);
		settings.setScreenAlwaysBright(true);
		settings.setNaviViewTopic(1);
		settings.setLeaderLineEnabled(Color.RED);// 设置引导线颜色
		settings.setTrafficBarEnabled(true);
		settings.setTrafficLayerEnabled(true);
		settings.setTrafficLine(true);
		settings.setRouteListButtonShow(true);

		mAMapNaviView.setViewOptions(settings);
	}

	@Override
	public void onNaviCancel() {
		getSolution().getSolutionInterface().closeFloatWindow();
		Log.i("tag1", "navi cancel");
	}

	@Override
	public void onNaviMapMode(int arg0) {
		Log.i("tag1", "onNaviMapMode");
	}

	@Override
	public void onNaviSetting() {
		Log.i("tag1", "onNaviSetting");
	}

	@Override
	public void onNaviTurnClick() {
		Log.i("tag1", "onNaviTurnClick");
	}

	@Override
	public void onNextRoadClick() {
		Log.i("tag1", "onNextRoadClick");
	}

	@Override
	public void onScanViewButtonClick() {
		Log.i("tag1", "onScanViewButtonClick");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_navi, null);

		setHeaderTitle("导航");
		mAMapNaviView = (com.amap.api.navi.AMapNaviView) mRootView
				.findViewById(R.id.navi_map1);
		// The map view follows the fragment lifecycle: created here, state saved in
		// onSaveInstanceState, paused and resumed in pauseNavi and resumeNavi, destroyed in
		// onDestroy.
		mAMapNaviView.onCreate(savedInstanceState);
		mAMapNaviView.setAMapNaviViewListener(this);
		aMap = mAMapNaviView.getMap();

		setAmapNaviViewOptions();
		// The listener is registered before startNavi so the onStartNavi callback, which sets
		// isNavigating, reaches this fragment.
		AMapNavi.getInstance(getContext()).setAMapNaviListener(
				getAMapNaviListener());

		startNavi();

		return mRootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// 保存地图当前的状态
		mAMapNaviView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mAMapNaviView.onDestroy();
	}

	@Override
	protected void startNavi() {
		// If this file exists, emulated guidance runs along the route at speed 100; otherwise real
		// GPS guidance starts.
		if (new File("/sdcard/carvoiceassistant.gps.debug").exists()) {
			AMapNavi.getInstance(getContext()).startNavi(AMapNavi.EmulatorNaviMode);
			AMapNavi.getInstance(getContext()).setEmulatorNaviSpeed(100);
		} else {
			AMapNavi.getInstance(getContext()).startNavi(AMapNavi.GPSNaviMode);
		}
	}

	@Override
	protected void resumeNavi() {
		// Resumes the view, re-attaches this fragment's listener to the shared navigator, then
		// resumes guidance; pauseNavi undoes the first and last steps.
		mAMapNaviView.onResume();
		AMapNavi.getInstance(getContext()).setAMapNaviListener(
				getAMapNaviListener());
		AMapNavi.getInstance(getContext()).resumeNavi();
	}

	@Override
	protected void pauseNavi() {
		mAMapNaviView.onPause();
		AMapNavi.getInstance(getContext()).pauseNavi();
	}
}
