package com.garlero.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * <p>Network connection checker.</p>
 *
 */
public class Network {
	/** <p>Constant for no connections.</p> */
	public static final int CONNECTION_NONE = 0x00;
	/** <p>Constant for activated connections.</p> */
	public static final int CONNECTED = 0x01;
	/** <p>Constant for WiFi connections.</p> */
	public static final int CONNECTION_WIFI = 0x02;
	/** <p>Constant for Mobile connections.</p> */
	public static final int CONNECTION_MOBILE = 0x04;

	/**
	 * <p>Empty private constructor.</p>
	 */
	private Network() {
		/* Does not have any implementation. */
	}

	/**
	 * <p>Checks if the device has some type of connection.</p>
	 * 
	 * @param context
	 *            The context of the application.
	 * @return The constants for its availability.
	 */
	public static int hasNetworkConnection(final Context context) {
		// Stays 0 when there is no connectivity service or no network is connected.
		int returnValue = CONNECTION_NONE;
		final ConnectivityManager connectivityManager = (ConnectivityManager) 
				 context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != connectivityManager) {
			/* Obtain the network information of the device. */
			final NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
			/* Iterate through al network information.*/
			for (final NetworkInfo ni : netInfo) {
				// Results are combined with OR, so several networks can set several bits, e.g.
				// WiFi plus mobile gives 0x01 | 0x02 | 0x04 = 0x07.
				if (ni.isConnected()) {
					// CONNECTED is set for any connected type. Types other than WIFI or MOBILE add
					// no further bit.
					returnValue = returnValue | CONNECTED;
					// Type names are compared ignoring case.
					if ("WIFI".equalsIgnoreCase(ni.getTypeName())) {
						returnValue = returnValue | CONNECTION_WIFI;
					} else if ("MOBILE".equalsIgnoreCase(ni.getTypeName())) {
						returnValue = returnValue | CONNECTION_MOBILE;
					}
				}
			}
		}
		return returnValue;
	}
}
