package com.jalnetor.pgp.entities;

/**
 * An S/MIME signing certificate offered by the plugin.
 */
public class SmimeSigner {
	public String name;
	public String email;
	public String address;
}
