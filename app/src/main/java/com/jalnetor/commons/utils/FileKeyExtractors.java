/*
 * Shared Mapper instances that each pull one key out of a File, plus one that reads the id field
 * of a ProviderStatistic. Each is a stateless anonymous class, so a single instance can be reused
 * for every call.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.ads.ProviderStatistic;
import com.elmelia.Mapper;

import java.io.File;

public interface FileKeyExtractors {
	static final Mapper<File, String> ABSOLUTE_PATH = new Mapper<File, String>() {
		@Override
		public String get(File source) {
			return source.getAbsolutePath();
		}
	};

	static final Mapper<File, String> PATH = new Mapper<File, String>() {
		@Override
		public String get(File source) {
			return source.getPath();
		}
	};

	static final Mapper<File, String> NAME = new Mapper<File, String>() {
		@Override
		public String get(File source) {
			return source.getName();
		}
	};

	/**
	 * File.length and File.lastModified return 0 for a file that does not exist, so all missing
	 * files share the key 0.
	 */
	static final Mapper<File, Long> LENGTH = new Mapper<File, Long>() {
		@Override
		public Long get(File source) {
			return source.length();
		}
	};

	static final Mapper<File, Long> LAST_MODIFIED = new Mapper<File, Long>() {
		@Override
		public Long get(File source) {
			return source.lastModified();
		}
	};
	
	static final Mapper<ProviderStatistic, String> PROVIDER_ID = new Mapper<ProviderStatistic, String>() {

		@Override
		public String get(ProviderStatistic source) {
			return source.id;
		}
		
	};

}
