package com.garlero.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Package Utilities API.</p>
 *
 */
public final class PackageUtils {
	/** <p>TAG for logging.</p> */
	public static final String TAG = "PackageUtils";
	
	/** <p>Message Digest supported algorithm.</p> */
	private static final String MESSAGE_DIGEST_ALGORITHM = "SHA1";
	
	/** <p>The Certificate Factory for Android.</p> */
	private static final String CERTIFICATE_FACTORY = "X509";
	
	/** <p>Separator Char for SHA.</p> */
	private static final char SHA_SEPARATOR = ':';
	
	/** <p>Leading zero for single-digit hex values.</p> */
	private static final char LEADING_ZERO = '0';
	
	/**
	 * <p>Creates a new instance of {@link PackageUtils}.</p>
	 */
	private PackageUtils() {
		/* Private implementation. */
	}
	
	/**
	 * <p>Obtains the package signatures keys for build Android applications.</p>
	 * @param context The context of the Android application calling this method.
	 * @param packageName The Package Name yo want to obtain the signatures.
	 * @return a {@link List} containing all the package signatures keys.
	 */
	@Nullable
	public static List<String> getPackageSignatureKeys(final Context context, final String packageName) {
		// Capacity 5 is only a sizing hint; the list grows for more signatures.
		List<String> hashKeys = new ArrayList<String>(5);
		final PackageManager packageManager = context.getPackageManager();
		
		/* Temporals variable for package and certificate. */
		PackageInfo packageInfo = null;
		CertificateFactory certificateFactory = null;
		
		/* Obtain the package info and certificate factory. */
		try {
			// GET_SIGNATURES is needed, or packageInfo.signatures is not filled in.
			packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			certificateFactory = CertificateFactory.getInstance(CERTIFICATE_FACTORY);
		} catch (PackageManager.NameNotFoundException | CertificateException e) {
			// Either failure leaves its variable null, so the method returns null below instead of
			// throwing.
			Log.e(TAG, e.toString(), e);
		}
		
		/* If both elements are fulfilled, then get the signatures. */
		if (null != packageInfo && null != certificateFactory) {
			MessageDigest messageDigest = null;
			/* Obtain a Message Digest instance with SHA1 algorithm. */
			try {
				messageDigest = MessageDigest.getInstance(MESSAGE_DIGEST_ALGORITHM);
			} catch (final NoSuchAlgorithmException e) {
				Log.e(TAG, e.toString(), e);
			}
			/* Iterate through all package signatures. */
			if (null == messageDigest) {
				// Null, not an empty list, tells the caller the SHA1 digest was unavailable.
				hashKeys = null;
			} else {
				// One entry per signature, in the order the package manager reports them.
				for (final Signature signature : packageInfo.signatures) {
					/* Convert byte array to an input stream. */
					final byte[] signatureBytes = signature.toByteArray();
					final InputStream certStream = new ByteArrayInputStream(signatureBytes);
					X509Certificate certificate = null;
					String hexString = null;
					/* Generate an X509 certificate. */
					try {
						certificate = (X509Certificate) certificateFactory.generateCertificate(certStream);
						/* Finally generate the SHA1 key. */
						final byte[] certRawBytes = certificate.getEncoded();
						final byte[] digestBytes = messageDigest.digest(certRawBytes);
						messageDigest.reset();
						hexString = byte2HexFormattedSHA(digestBytes);
					} catch (final CertificateEncodingException e) {
						Log.e(TAG, e.toString(), e);
					} catch (final CertificateException e) {
						Log.e(TAG, e.toString(), e);
					}
					// On a certificate error hexString stays null and a null entry is added, so
					// the list size always matches the signature count.
					hashKeys.add(hexString);
				}
			}
		} else {
			// Null when the package is unknown or the X509 factory could not be created.
			hashKeys = null;
		}
		
		return hashKeys;
	}
	
	/**
	 * <p>This method converts a byte array to a SHA / MD5 formatted string.</p>
	 * @param bytes The byte array you want to convert to SHA.
	 * @return A {@link String} representing the SHA formatted array.
	 */
	public static String byte2HexFormattedSHA(final byte[] bytes) {
		String hexString;
		// The result is two hex digits per byte plus a ':' between bytes, e.g. {0x0A, 0xFF} gives
		// "0A:FF". An empty array gives "".
		final StringBuilder sha = new StringBuilder(bytes.length * 2);
		
		for (int i = 0; i < bytes.length; i++) {
			// A negative byte is sign-extended, e.g. (byte) 0xAB becomes -85 and prints as
			// "ffffffab".
			hexString = Integer.toHexString(bytes[i]);
			final int length = hexString.length();
			if (1 == length) {
				// Pads single digits, e.g. 0x0A prints as "a" and becomes "0a".
				hexString = LEADING_ZERO + hexString;
			}
			if (2 < length) {
				// Keeps only the low byte of a sign-extended value, e.g. "ffffffab" becomes "ab".
				hexString = hexString.substring(length - 2, length);
			}
			sha.append(hexString.toUpperCase());
			// No separator after the last byte.
			if (i < bytes.length - 1) {
				sha.append(SHA_SEPARATOR);
			}
		}
		
		return sha.toString();
	}
}
