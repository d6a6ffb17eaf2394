/*
 * Decides from device signals whether the device seems to be in the United States or in one of a
 * fixed list of countries. Both checks start from the SIM or network country and fall back to the
 * default time zone ID and locale. The US check also reads the last known location. Each answer is
 * worked out on first request and kept in a static field for the rest of the process.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CountryDetector {

	private static final String[] sanctionedIso2Codes = new String[] { //
			"CU", // Cuba
			"IR", // Iran
			"KP", // North Korea
			"SS", // South Sudan
			"SD", // Sudan
			"SY", // Syria
	};

	private static final String[] sanctionedIso3Codes = new String[] { //
			"CUB", // Cuba
			"IRN", // Iran
			"PRK", // North Korea
			"SSD", // South Sudan
			"SDN", // Sudan
			"SYR", // Syria
	};

	private static final List<String> sanctionedCityNames = new ArrayList<String>();

	static {
		sanctionedCityNames.add("Santiago de Cuba");
		sanctionedCityNames.add("Havana");
		sanctionedCityNames.add("Tehran");
		sanctionedCityNames.add("Pyongyang");
		sanctionedCityNames.add("Sudan");
		sanctionedCityNames.add("Khartoum");
		sanctionedCityNames.add("Kassala");
		sanctionedCityNames.add("Damascus");

		// Names are lowercased once at class load so they can be matched against a lowercased time
		// zone ID.
		for (int i = 0; i < sanctionedCityNames.size(); ++i) {
			sanctionedCityNames.set(i, sanctionedCityNames.get(i).toLowerCase());
		}
	}

	private static Boolean usaCache;

	/**
	 * The first call detects and stores the result. Later calls return the stored value even if
	 * the SIM, time zone or locale has changed.
	 */
	public static boolean isUsa(Context context) {
		if (usaCache == null) {
			usaCache = detectUsa(context);
		}
		return usaCache;
	}

	private static Boolean sanctionedCache;

	public static boolean isSanctioned(Context context) {
		if (sanctionedCache == null) {
			sanctionedCache = detectSanctionedCountry(context);
		}
		return sanctionedCache;
	}

	/**
	 * Once this is set, isSanctioned returns the value without running detection.
	 */
	public static void setSanctionedCache(boolean value) {
		sanctionedCache = value;
	}

	private static Boolean detectSanctionedCountry(Context context) {
		// Any single match returns true. The checks run in this order: SIM or network country
		// against the two-letter codes, then a city name inside the time zone ID ("Asia/Damascus"
		// contains "damascus"), then the locale's three-letter country.
		String simCountry = getSimCountry(context);
		if (simCountry != null) {
			for (String iso2Code : sanctionedIso2Codes) {
				if (iso2Code.equalsIgnoreCase(simCountry)) {
					return true;
				}
			}
		}

		GregorianCalendar calendar = new GregorianCalendar();
		TimeZone timezone = calendar.getTimeZone();
		String id = timezone.getID();
		if (id != null) {
			String idLower = id.toLowerCase();
			for (String prohibitedCityName : sanctionedCityNames) {
				if (idLower.contains(prohibitedCityName)) {
					return true;
				}
			}
		}

		Locale locale = Locale.getDefault();
		if (locale != null) {
			String ISO3Country = locale.getISO3Country();
			for (String iso3Code : sanctionedIso3Codes) {
				if (iso3Code.equalsIgnoreCase(ISO3Country)) {
					return true;
				}
			}
		}

		return false;
	}

	private static boolean detectUsa(Context context) {
		String c = getSimCountry(context);
		// A known SIM or network country decides the answer outright, so the other signals are
		// read only when it is null.
		if (c != null) {
			return "US".equalsIgnoreCase(c);
		}

		GregorianCalendar calendar = new GregorianCalendar();
		TimeZone timezone = calendar.getTimeZone();
		String id = timezone.getID();
		// Time zone IDs under these regions rule the US out. An ID such as "America/Chicago" falls
		// through to the location check.
		boolean isOutOfUsa = startsWithAny(id, //
				"Africa", //
				"Antarctica", //
				"Arctic", //
				"Asia", //
				"Australia", //
				"Europe", //
				"Indian" //
		);
		if (isOutOfUsa) {
			return false;
		}

		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		List<String> providers = locationManager.getAllProviders();
		// Providers are tried in order until one returns a last known location. A provider refused
		// for lack of permission counts as having none.
		for (String provider : providers) {
			try {
				location = locationManager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				location = null;
			}
			if (location != null) {
				break;
			}
		}

		if (location != null) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();

			// The location must lie within latitude 25 to 71 and longitude -168 to -66, and north
			// of 49 it must also be west of -129. Latitude 45, longitude -100 returns true, while
			// latitude 55, longitude -100 returns false.
			if (latitude > 71) {
				return false;
			}

			if (latitude < 25) {
				return false;
			}

			if (longitude < -168) {
				return false;
			}

			if (longitude > -66) {
				return false;
			}

			if (latitude > 49) {
				if (longitude > -129) {
					return false;
				}
			}
		} else {
			// With no location from any provider, the default locale's three-letter country
			// decides.
			Locale locale = Locale.getDefault();
			if (locale == null) {
				return false;
			}
			String ISO3Country = locale.getISO3Country();
			return "USA".equalsIgnoreCase(ISO3Country);
		}

		return true;
	}

	public static String getSimCountry(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String c = manager.getSimCountryIso();
			// Only two-character codes are accepted. On CDMA phones the network country is not
			// tried, and any exception gives null.
			if (c != null && c.length() == 2) {
				return c;
			}
			if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
				return null;
			}
			c = manager.getNetworkCountryIso();
			if (c != null && c.length() == 2) {
				return c;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static boolean startsWithAny(String s, String... prefixes) {
		if (s == null) {
			return false;
		}
		for (String prefix : prefixes) {
			if (s.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}
