package app.network.mac;

import com.jalnetor.pub.commons.utils.StringUtils;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class MacAddressHelper {
	public static final int MAX_INTERFACE_NAME_LENGTH = 128;

	private final transient SystemInterfaces interfaces;

	public MacAddressHelper() {
		this(new SystemInterfaces());
	}

	/**
	 * @param interfaces
	 *            Helper that enumerates the network interfaces available on the
	 *            system
	 */
	protected MacAddressHelper(final SystemInterfaces interfaces) {
		this.interfaces = interfaces;
	}

	/**
	 * Utility method for parsing mac addresses in hex, optionally separated by
	 * colons, dots, dashes or whitespace, into the BigInteger byte array
	 * representation.
	 * 
	 * @param mac
	 *            The mac address in hex
	 * @return The BigInteger value of the mac address or <code>null</code> if
	 *         the mac address cannot be parsed
	 */
	public static BigInteger parseMacToBigInteger(final String mac) {
		// 17 is the length of "aa:bb:cc:dd:ee:ff", so longer input is rejected before any
		// stripping.
		String sanitized = (StringUtils.isNotBlank(mac) && mac.length() <= 17) ? mac
				.replaceAll("[:\\.\\s-]", "").toLowerCase() : null;
		// Exactly 12 hex digits must remain once separators are stripped. "00-1A-2B-3C-4D-5E"
		// becomes "001a2b3c4d5e"; five bytes or extra characters give null.
		sanitized = (sanitized != null && sanitized.matches("[0-9a-f]{12}")) ? sanitized
				: null;

		if (StringUtils.isBlank(sanitized)) {
			return null;
		}

		final char[] chars = sanitized.toCharArray();
		final byte[] value = new byte[6];
		for (int i = 0; i < value.length; i++) {
			final int index = i * 2;
			final char a = chars[index];
			final char b = chars[index + 1];
			final String hex = "0x" + a + b;
			// Integer.decode gives 0..255 and byteValue keeps the low 8 bits, so "0xff" is stored
			// as -1.
			value[i] = Integer.decode(hex).byteValue();
		}

		// BigInteger reads the bytes as signed two's complement, so a first byte of 0x80 or more
		// gives a negative value and leading zero bytes add nothing. getInterfaceName converts
		// hardware addresses the same way, so equal byte arrays still compare equal.
		return new BigInteger(value);
	}

	/**
	 * Finds the first address on the specified interface that is an instance of
	 * the provided (assignable) class and returns the IP address.
	 * 
	 * @param interfaceName
	 *            The name of the interface
	 * @param clazz
	 *            The class or subclass applicable to the address to retrieve
	 * @return A human-readable IP address representation or <code>null</code>
	 *         if no candidate address is found
	 */
	protected String getInterfaceAddress(final String interfaceName,
			final Class clazz) throws SocketException {
		// Blank or over-long names skip the lookup and give null.
		final NetworkInterface networkInterface = (StringUtils
				.isNotBlank(interfaceName))
				&& interfaceName.length() <= MAX_INTERFACE_NAME_LENGTH ? interfaces
				.getInterfaceByName(interfaceName) : null;

		if (networkInterface != null && clazz != null) {
			final Enumeration<InetAddress> addresses = networkInterface
					.getInetAddresses();

			// Find the first address that is an instance of class Class
			while (addresses.hasMoreElements()) {
				final InetAddress address = addresses.nextElement();
				// When several addresses match, enumeration order decides which one is returned.
				if (address != null && clazz.isInstance(address)) {
					return address.getHostAddress();
				}
			}
		}

		// No matches found
		return null;
	}

	/**
	 * Iterates through the system interfaces looking for the specified mac
	 * address.
	 * 
	 * @param macValue
	 *            The BigInteger value of the mac address
	 * @return The name of the interface matching the provided mac address or
	 *         <code>null</code> if none matches
	 */
	public String getInterfaceName(final BigInteger macValue)
			throws SocketException {
		final Enumeration<NetworkInterface> list = interfaces
				.getNetworkInterfaces();

		// A null value or a null interface list returns null without scanning.
		if (macValue != null && list != null) {
			while (list.hasMoreElements()) {
				final NetworkInterface current = list.nextElement();
				try {
					// A failure to read one interface is swallowed so the scan continues with the
					// rest.
					final byte[] address = current.getHardwareAddress();
					// Interfaces without a hardware address, such as loopback, give null and never
					// match.
					final BigInteger value = (address != null) ? new BigInteger(
							address) : null;
					if (value != null && value.equals(macValue)) {
						return current.getName();
					}
				} catch (final SocketException e) {
					// Skip interfaces whose hardware address can't be read
				}
			}
		}
		return null;
	}

	/**
	 * Gets the IPv4 address associated with the provided interface name. May
	 * return <code>null</code> if no IPv4 address is found.
	 * 
	 * @param interfaceName
	 *            The name of the interface
	 * @return The IPv4 address associated with this interface as a human
	 *         readable format or <code>null</code> if not found.
	 * @see {@link #getInterfaceAddress(String, Class)}
	 */
	public String getIpv4Address(final String interfaceName)
			throws SocketException {
		return getInterfaceAddress(interfaceName, Inet4Address.class);
	}

	/**
	 * Designed to isolate the static calls for convenience purposes.
	 */
	protected static class SystemInterfaces {
		/**
		 * Static NetworkInterface calls are wrapped so a subclass passed to the protected
		 * constructor can replace them.
		 */
		protected NetworkInterface getInterfaceByName(final String name)
				throws SocketException {
			return NetworkInterface.getByName(name);
		}

		protected Enumeration<NetworkInterface> getNetworkInterfaces()
				throws SocketException {
			return NetworkInterface.getNetworkInterfaces();
		}
	}
}
