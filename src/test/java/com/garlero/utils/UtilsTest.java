/*
 * Tests PackageUtils' hex formatting of digest bytes and its lookup of the SHA1 of each signing
 * certificate of an installed package, plus Network.hasNetworkConnection's bit flags for the
 * current connectivity. Packages are installed through Robolectric's package manager shadow and
 * network states are set on the ConnectivityManager shadow.
 */
package com.garlero.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.garlero.utils.network.Network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest
{
	/** A self-signed certificate, with the SHA1 fingerprint that keytool -printcert gives for it. */
	private static final String CERTIFICATE = "MIIBRDCB6qADAgECAgkA/aWqXXtiNsowCgYIKoZIzj0EAwIwFTETMBEGA1UEAxMKRm9jdXMgdGVzdDAgFw0yNjEy"
		+ "MTcxODUzMjFaGA8yMTI2MTEyMzE4NTMyMVowFTETMBEGA1UEAxMKRm9jdXMgdGVzdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABPiMDCr2GD4h"
		+ "oVmYC3y2O5EFqcVMG6tpDVFM7e8tZ3R6tLAL8aUIxND1eY8WdO6Jrzd1soX8pxjENvQy8l4Pk6ajITAfMB0GA1UdDgQWBBQPQsr4woIBIIv2zjxI"
		+ "MsKLkdJ/eTAKBggqhkjOPQQDAgNJADBGAiEAjEPa4abAJAYegtUZc4MZjj5URbNYNwzRwVGQJy06+T8CIQD3n+M5Gg+foUjZD72d9POrrZ6BRcgl"
		+ "ugkTq7YtMb0X7Q==";
	/**
	 * Compared with the first entry of the key list, in the same uppercase colon-separated hex
	 * that the formatting test checks.
	 */
	private static final String SHA1 = "15:D1:AE:01:97:33:75:C0:15:F7:A7:E2:FF:4D:BB:65:38:E8:B1:E2";

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void hexFormattedShaPadsAndKeepsTheLowByteOfNegatives()
	{
		// Each byte becomes two uppercase hex digits joined by colons: 0x0a pads to 0A, and -1
		// gives FF, its low byte, and not a sign-extended value. With no bytes, the output has no
		// text.
		assertEquals("0A:AB:00:7F:FF", PackageUtils.byte2HexFormattedSHA(new byte[] {0x0a, (byte)0xab, 0, 0x7f, -1}));
		assertEquals("", PackageUtils.byte2HexFormattedSHA(new byte[0]));
	}

	@Test
	public void signatureKeysAreTheSha1OfEachCertificate()
	{
		PackageInfo signed = new PackageInfo();
		signed.packageName = "com.example.signed";
		signed.signatures = new Signature[] {
			new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT)), new Signature("0102")};
		shadowOf(context.getPackageManager()).installPackage(signed);

		assertEquals(Arrays.asList(SHA1, null), PackageUtils.getPackageSignatureKeys(context, "com.example.signed"));
		// A package that is not installed gives null for the whole list.
		assertNull(PackageUtils.getPackageSignatureKeys(context, "com.example.unknown"));
	}

	/**
	 * Builds a NetworkInfo of the given type and state and registers it with the shadow. The type
	 * name is set by reflection on mTypeName because the shadow's factory takes no name.
	 */
	private static void set(ConnectivityManager manager, int type, String name, NetworkInfo.State state)
	{
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, state);
		ReflectionHelpers.setField(info, "mTypeName", name);
		shadowOf(manager).setNetworkInfo(type, info);
	}

	@Test
	public void networkConnectionTellsWhichNetworksAreConnected()
	{
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		set(manager, ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.CONNECTED);
		set(manager, ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.State.DISCONNECTED);
		// WiFi connected with mobile disconnected must give CONNECTED and CONNECTION_WIFI combined
		// as bit flags.
		assertEquals(Network.CONNECTED | Network.CONNECTION_WIFI, Network.hasNetworkConnection(context));

		set(manager, ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.DISCONNECTED);
		// Once WiFi drops as well, the result is CONNECTION_NONE alone.
		assertEquals(Network.CONNECTION_NONE, Network.hasNetworkConnection(context));
	}
}
