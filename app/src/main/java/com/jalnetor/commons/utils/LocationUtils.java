/*
 * Guesses whether the device is in a sanctioned region or in the United States, using the SIM or
 * network country, the default time zone ID, the last known location and the default locale. Each
 * answer is cached in a static field for the life of the class. A separate path asks two web
 * services in turn for a country code and logs the requests and responses when the "Ads" track is
 * on.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.helpers.HttpFetcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import my.org.json.JSONException;
import my.org.json.JSONObject;

public class LocationUtils {

	/**
	 * The two-letter codes are compared with the SIM or network country, and the three-letter list
	 * with the default locale's ISO3 country.
	 */
	private static final String[] sanctionedCountryCodes = { "CU", "IR", "KP", "SS", "SD", "SY" };
	private static final String[] sanctionedIso3Codes = { "CUB", "IRN", "PRK", "SSD", "SDN", "SYR" };
	private static final List<String> sanctionedCityNames = new ArrayList();
	static {
		// cuba
		sanctionedCityNames.add("Santiago de Cuba");
		sanctionedCityNames.add("Havana");

		// iran
		sanctionedCityNames.add("Tehran");

		sanctionedCityNames.add("Pyongyang");

		// sudan
		sanctionedCityNames.add("Sudan");
		sanctionedCityNames.add("Khartoum");
		sanctionedCityNames.add("Kassala");

		// syria
		sanctionedCityNames.add("Damascus");

		// The names are lowercased so they can be matched as substrings of the lowercased time
		// zone ID, for example "havana" within "america/havana".
		for (int i = 0; i < sanctionedCityNames.size(); i++) {
			sanctionedCityNames.set(i, sanctionedCityNames.get(i).toLowerCase());
		}
	}

	/**
	 * Null means not yet computed; once set, neither cache is computed again, so a later change of
	 * SIM or time zone is not seen.
	 */
	private static Boolean sanctionedRegionCache;
	private static Boolean usLocationCache;

	/**
	 * Tries the first service only with a non-empty key and falls back to the second when that
	 * gives no code. Errors from either lookup are logged and swallowed, so the result is null
	 * when both fail.
	 */
	public static String lookupCountryCode(String apiKey) throws Exception {
		String countryCode = null;
		if (CommonHelpers.isNotNullOrEmpty(apiKey)) {
			try {
				countryCode = queryIpInfoDb(null, apiKey);
			} catch (Exception e) {
				Track.it(e);
			}
		}

		if (!CommonHelpers.isNotNullOrEmpty(countryCode)) {
			try {
				countryCode = lookupCountryCodeIp2Country((String) null);
			} catch (Exception e) {
				Track.it(e);
			}
		}

		return countryCode;
	}

	private static String queryIpInfoDb(String ip, String apiKey) throws Exception, IOException, JSONException {
		String url = "http://api.ipinfodb.com/v3/ip-country/?key=" + apiKey + "&format=json";
		if (CommonHelpers.isNotNullOrEmpty(ip)) {
			url += "&ip=" + ip;
		}
		logCountryLookup("[ipinfodb] url = %s", url);
		JSONObject json = fetchJson(url);
		logCountryLookup("[ipinfodb][getCountryCode] response json = %s", json);
		String code;
		// Any status other than OK, an empty code or "-" gives null, which makes lookupCountryCode
		// try the other service.
		if (CommonHelpers.notEquals(json.getString("statusCode"), "OK"))
			code = null;
		else {
			code = json.getString("countryCode");
			if (CommonHelpers.isNullOrEmptyString(code))
				code = null;
			else if (CommonHelpers.equalsNullable(code, "-"))
				code = null;
		}
		return code;
	}

	private static void logCountryLookup(String message, Object... args) {
		if (Track.isDisabled("Ads"))
			return;
		Track.me("Ads", "[CountryCode], %s", String.format(message, args));
	}

	/**
	 * Sets the cache that isSanctionedRegion reads, so detection is skipped from then on.
	 */
	public static void setSanctionedOverride(boolean value) {
		sanctionedRegionCache = Boolean.valueOf(value);
	}

	public static boolean isUsLocation(Context context) {
		if (usLocationCache == null) {
			usLocationCache = Boolean.valueOf(detectUsLocation(context));
		}
		return usLocationCache.booleanValue();
	}

	private static boolean startsWithAny(String s, String... prefixes) {
		if (s == null)
			return false;
		for (String prefix : prefixes)
			if (s.startsWith(prefix))
				return true;
		return false;
	}

	private static String lookupCountryCodeIp2Country(String ip) throws Exception, IOException, JSONException {
		String url = "http://ip2country.sourceforge.net/ip2c.php?format=JSON";
		if (CommonHelpers.isNotNullOrEmpty(ip)) {
			url += "&ip=" + ip;
		}
		logCountryLookup("[ip2country] url = %s", url);
		JSONObject json = fetchJson(url);
		logCountryLookup("[ip2country] response json = %s", json);
		String code = json.getString("country_code");
		// An empty code or "RD" counts as no result.
		if (CommonHelpers.isNullOrEmptyString(code))
			code = null;
		else if (CommonHelpers.equalsNullable(code, "RD"))
			code = null;
		return code;
	}

	public static boolean isSanctionedRegion(Context context) {
		if (sanctionedRegionCache == null) {
			sanctionedRegionCache = isSanctionedByTimezoneOrLocale(context);
		}
		return sanctionedRegionCache.booleanValue();
	}

	public static String getSimCountry(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String countryCode = manager.getSimCountryIso();
			// Only a two-letter code is accepted, and its case is left as the platform gives it,
			// so callers compare with equalsIgnoreCase.
			if (countryCode != null && countryCode.length() == 2) { // SIM country
																	// code is
																	// available
				return countryCode;
			}

			if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // does
																				// not
																				// allow
																				// to
																				// retrieve
																				// the
																				// ISO
																				// country
																				// code
				countryCode = manager.getNetworkCountryIso();
				if (countryCode != null && countryCode.length() == 2) { // network
																		// country
																		// code
																		// is
																		// available
					return countryCode;
				}
			}
		} catch (Exception e) {
			// Any failure here, such as a missing telephony service, ends in a null result.
			e.printStackTrace();
		}
		return null;
	}

	private static JSONObject fetchJson(String url) throws Exception, IOException, JSONException {
		String response = IoUtils.readText(HttpFetcher.fetchStream(url), "utf-8");
		return new JSONObject(response);
	}

	/**
	 * Checks run in the order SIM country, time zone, locale, and the first match gives true; a
	 * SIM country that is not sanctioned does not end the search. Example: SIM "de" with zone
	 * "Asia/Tehran" gives true through the zone check.
	 */
	private static Boolean isSanctionedByTimezoneOrLocale(Context context) {
		String simCountry = getSimCountry(context);
		if (simCountry != null) {
			for (String code : sanctionedCountryCodes) {
				if (code.equalsIgnoreCase(simCountry)) {
					return Boolean.valueOf(true);
				}
			}
		}
		String timezone = new GregorianCalendar().getTimeZone().getID();
		if (timezone != null) {
			timezone = timezone.toLowerCase();
			for (String name : sanctionedCityNames) {
				if (timezone.contains(name)) {
					return Boolean.valueOf(true);
				}
			}
		}
		Locale loc = Locale.getDefault();
		if (loc != null) {
			String iso3Country = loc.getISO3Country();
			for (String code : sanctionedIso3Codes) {
				if (code.equalsIgnoreCase(iso3Country)) {
					return Boolean.valueOf(true);
				}
			}
		}
		return Boolean.valueOf(false);
	}

	private static boolean detectUsLocation(Context context) {
		String simCountry = getSimCountry(context);
		if (simCountry != null) {
			// A known SIM country decides the result on its own, unlike the sanctioned check,
			// which goes on to the time zone.
			return "US".equalsIgnoreCase(simCountry);
		}
		String timezone = new GregorianCalendar().getTimeZone().getID();
		// Zone IDs under these regions rule out the US at once, while others, such as IDs starting
		// with "America", go on to the location checks.
		if (startsWithAny(timezone, "Africa", "Antarctica", "Arctic", "Asia", "Australia", "Europe", "Indian")) {
			return false;
		}
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location lastKnownLocation = null;
		List<String> providers = locationManager.getAllProviders();
		// Providers are tried in the order given, stopping at the first one with a fix; a
		// SecurityException counts as no fix.
		for (String provider : providers) {
			try {
				lastKnownLocation = locationManager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				lastKnownLocation = null;
			}
			if (lastKnownLocation != null) {
				break;
			}
		}
		if (lastKnownLocation != null) {
			double lat = lastKnownLocation.getLatitude();
			double lng = lastKnownLocation.getLongitude();
			// A location outside latitude 25 to 71 or longitude -168 to -66 is not counted as US,
			// and neither is the area north of 49 and east of -129. Example: 40, -100 gives true;
			// 52, -120 gives false; 60, -150 gives true.
			if (lat > 71.0D)
				return false;
			if (lat < 25.0D)
				return false;
			if (lng < -168.0D)
				return false;
			if (lng > -66.0D)
				return false;
			if ((lat > 49.0D) && (lng > -129.0D))
				return false;
			return true;
		}
		// Used only when no provider has a fix.
		Locale loc = Locale.getDefault();
		if (loc != null) {
			return "USA".equalsIgnoreCase(loc.getISO3Country());
		}
		return false;
	}

}
