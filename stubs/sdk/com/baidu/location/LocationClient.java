/* Stand-in for the Baidu location SDK client (not served by any registry): the device position comes from the
 * system property "location" = "lat,lon,address" (e.g. "36.07,120.38,山东省青岛市市南区"); with none set no fix is
 * given. Each start() posts one fix to the registered listeners on the main thread while the client stays started.
 * The address is kept only when the option asks for it (setIsNeedAddress(true) or setAddrType("all")). */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			String value = System.getProperty("location");
			if (!started || value == null || value.trim().equals(""))
				return;
			String[] parts = value.split(",", 3);
			boolean address = option.needAddress || "all".equals(option.addrType);
			BDLocation location = new BDLocation(Double.parseDouble(parts[0].trim()),
					Double.parseDouble(parts[1].trim()), address && parts.length > 2 ? parts[2].trim() : "");
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
				listener.onReceiveLocation(location);
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}
}
