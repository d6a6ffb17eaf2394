package app.network.mac;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.jalnetor.pub.commons.utils.StringUtils;

import java.math.BigInteger;
import java.net.SocketException;

/**
 * Resolves the wifi interface by matching the connection's hardware address against the system
 * interfaces, then reads that interface's IPv4 address. The getMacAddress names return an
 * interface name or an IPv4 address, never a MAC string.
 */
public class WifiMacAddress {
	private final transient Context context;

	private final transient MacAddressHelper helper;

	public WifiMacAddress(final Context context) {
		this(context, new MacAddressHelper());
	}

	/**
	 * @param helper Helper that looks up the network interfaces available on
	 *            the system
	 */
	public WifiMacAddress(final Context context, final MacAddressHelper helper) {
		this.context = context;
		this.helper = helper;
	}

	/**
	 * Retrieves the IPv4 address of the network interface associated with the
	 * wifi connection.
	 *
	 * @return The IPv4 address or <code>null</code> if it cannot be determined
	 */
	public static String getMacAddress(final Context context)
			throws SocketException {
		return WifiMacAddress.getMacAddress(context, null);
	}
	/**
	 * Retrieves the IPv4 address of the network interface associated with the
	 * wifi connection, or of the interface with the provided default name when
	 * the wifi interface cannot be determined.
	 *
	 * @return The IPv4 address or <code>null</code> if it cannot be determined
	 */
	public static String getMacAddress(final Context context, final String defaultValue)
			throws SocketException {
		WifiMacAddress address = new WifiMacAddress(context);
		return address.getMacAddressOrDefault(defaultValue);
	}
	/**
	 * Retrieves the name of the network interface whose hardware address
	 * matches the mac address of the wifi connection.
	 *
	 * @return The interface name or <code>null</code> if it cannot be
	 *         determined
	 */
	public String getMacAddress()
			throws SocketException {
		// A null value here skips the interface scan entirely.
		BigInteger macValue = getWifiMacValue();
		String interfaceName = (macValue != null) ? 
				helper.getInterfaceName(macValue) : null;
		// Blank names collapse to null, so callers only need to test for null.
		return (StringUtils.isNotBlank(interfaceName)) ? interfaceName : null;
	}

	/**
	 * Retrieves the IPv4 address of the network interface associated with the
	 * wifi connection, falling back to the interface named by the provided
	 * default value when the wifi interface cannot be determined.
	 *
	 * @return The IPv4 address or <code>null</code> if no interface name is
	 *         available or the interface has no IPv4 address.
	 */
	public String getMacAddressOrDefault(final String defaultValue)
			throws SocketException {
		String macAddress = getMacAddress();
		// The default is an interface name, not an address, and is used only when the wifi lookup
		// yields nothing.
		macAddress = (StringUtils.isBlank(macAddress)) ? defaultValue : macAddress;
		// A null or blank name returns null without querying the system interfaces.
		return (StringUtils.isNotBlank(macAddress)) ? helper
				.getIpv4Address(macAddress) : null;
	}

	/**
	 * Retrieves the mac address associated with the wifi connection as a
	 * BigInteger value.
	 *
	 * @return The BigInteger value of the mac address or <code>null</code> if
	 *         the wifi mac address cannot be determined
	 */
	public BigInteger getWifiMacValue() {
		// Each step may yield null (no wifi service, no connection info, no address). Any null
		// ends the chain with a null result rather than an exception.
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (wifi != null) ? wifi.getConnectionInfo() : null;
		String mac = (info != null) ? info.getMacAddress() : null;
		// A string in a format the parser does not accept also gives null.
		return (StringUtils.isNotBlank(mac)) ? MacAddressHelper.parseMacToBigInteger(mac)
				: null;
	}
	/**
	 * Retrieves the IPv4 address of the network interface associated with the
	 * wifi connection.
	 *
	 * @return The IPv4 address or <code>null</code> if it cannot be determined
	 */
	public String getDefaultMacAddress()
			throws SocketException {
		return getMacAddressOrDefault(null);
	}
}
