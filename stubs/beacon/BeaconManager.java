package beacon;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stand-in for a Bluetooth LE beacon SDK's manager (a device: no radio scanning here). Bluetooth's
 * presence and state are Android's own adapter's. While ranging, the beacons that sight() names
 * (a test, or a run of the app, says which beacon is in range) are handed to the ranging listener
 * on the main thread.
 */
public class BeaconManager {

	/** Told of each beacon in range: its region's major and minor numbers. */
	public interface RangingListener {
		void onBeaconDiscovered(String major, String minor);
	}

	private static final ArrayList<BeaconManager> RANGING = new ArrayList<BeaconManager>();

	private RangingListener listener;

	public BeaconManager(Context context) {
	}

	public boolean hasBluetooth() {
		return BluetoothAdapter.getDefaultAdapter() != null;
	}

	public boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public void startRanging(RangingListener listener) {
		this.listener = listener;
		synchronized (RANGING) {
			if (!RANGING.contains(this)) {
				RANGING.add(this);
			}
		}
	}

	public void stopRanging() {
		synchronized (RANGING) {
			RANGING.remove(this);
		}
		listener = null;
	}

	/** Every manager stops ranging: the run of the app on this device is over (a test's end). */
	public static void stopAll() {
		synchronized (RANGING) {
			for (BeaconManager manager : RANGING) {
				manager.listener = null;
			}
			RANGING.clear();
		}
	}

	/** A beacon (major, minor) comes in range of every ranging manager. */
	public static void sight(final String major, final String minor) {
		ArrayList<BeaconManager> managers;
		synchronized (RANGING) {
			managers = new ArrayList<BeaconManager>(RANGING);
		}
		for (final BeaconManager manager : managers) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (manager.listener != null) {
						manager.listener.onBeaconDiscovered(major, minor);
					}
				}
			});
		}
	}
}
