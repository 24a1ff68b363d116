/* Stand-in for the Baidu map SDK map controller (not served by any registry). No tiles are drawn: it keeps the
 * overlays, status, "my location" layer and listeners the app sets. Status changes apply at once (also when
 * animated) and are reported start/change/finish to the status listener. Points map to the view's pixels by
 * Web Mercator (256 * 2^zoom pixels round the world, the centre in the middle of the view); a tap on a marker's
 * image goes to the marker click listener, and an info window's view is placed above its point in the MapView. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
	private float maxZoom = 19, minZoom = 3;
	private OnMapStatusChangeListener statusListener;
	private OnMarkerClickListener markerListener;
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData locationData;
	private InfoWindow infoWindow;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMaxAndMinZoomLevel(float max, float min) {
		maxZoom = max;
		minZoom = min;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus old = status;
		float zoom = Float.isNaN(update.zoom) ? old.zoom : Math.max(minZoom, Math.min(maxZoom, update.zoom));
		status = new MapStatus(update.target != null ? update.target : old.target, zoom);
		if (statusListener != null) {
			statusListener.onMapStatusChangeStart(old);
			statusListener.onMapStatusChange(status);
			statusListener.onMapStatusChangeFinish(status);
		}
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
		hideInfoWindow();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		View view = window.view;
		mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		view.measure(0, 0);
		float[] p = toScreen(window.position);
		view.setX(p[0] - view.getMeasuredWidth() / 2f);
		view.setY(p[1] - window.yOffset - view.getMeasuredHeight());
	}

	public void hideInfoWindow() {
		if (infoWindow != null)
			mapView.removeView(infoWindow.view);
		infoWindow = null;
	}

	/** Pixel position of a point in the MapView for the current status. */
	float[] toScreen(LatLng ll) {
		double world = 256 * Math.pow(2, status.zoom);
		return new float[] { (float) ((x(ll) - x(status.target)) * world + mapView.getWidth() / 2f),
				(float) ((y(ll) - y(status.target)) * world + mapView.getHeight() / 2f) };
	}

	private static double x(LatLng ll) {
		return ll.longitude / 360 + 0.5;
	}

	private static double y(LatLng ll) {
		double lat = Math.toRadians(ll.latitude);
		return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
	}

	/** A tap at (x, y) in the MapView: the topmost marker whose image covers it gets the click. */
	boolean tap(float x, float y) {
		Marker hit = null;
		for (Overlay overlay : overlays) {
			if (!(overlay instanceof Marker) || (hit != null && overlay.zIndex < hit.zIndex))
				continue;
			Marker marker = (Marker) overlay;
			float[] p = toScreen(marker.getPosition());
			if (Math.abs(x - p[0]) <= marker.icon.width / 2f && y <= p[1] && y >= p[1] - marker.icon.height)
				hit = marker;
		}
		return hit != null && markerListener != null && markerListener.onMarkerClick(hit);
	}
}
