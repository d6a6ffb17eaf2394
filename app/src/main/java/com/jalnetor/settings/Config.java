package com.jalnetor.settings;

/**
 * The keys and switches that ConfigKeys.configure fills in before the library is used.
 */
public class Config {
	public static boolean enabled;
	public static boolean verbose;

	public static final Key apiKey = new Key();
	public static final Key clientSecret = new Key();
	public static final Key appGuid = new Key();
	public static final Key clientId = new Key();
	public static final ProjectIds projectIds = new ProjectIds();

	public static class Key {
		public String value;
	}

	public static class ProjectIds {
		public String first;
		public String second;
		public String third;
		public String fourth;
	}
}
