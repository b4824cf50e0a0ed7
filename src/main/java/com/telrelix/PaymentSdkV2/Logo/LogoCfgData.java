package com.telrelix.PaymentSdkV2.Logo;

import java.util.Properties;

/**
 * The logo config (joy_logo.chg): each logo as logo.NAME=kind|orientation|bl_reserve1, and the names
 * of the logos shown at start and at exit.
 */
public class LogoCfgData {
	private final Properties properties;

	public static class Logo_type {
		private final String logo_name;
		private final String logo_kind;
		private final int logo_orientation;
		private final String bl_reserve1;

		Logo_type(String logo_name, String value) {
			// The -1 keeps trailing empty fields, so "CMViewLogo|0|" gives an empty reserve. Fewer
			// than three fields, or a non-numeric orientation, throws.
			String[] fields = value.split("\\|", -1);
			this.logo_name = logo_name;
			this.logo_kind = fields[0];
			this.logo_orientation = Integer.parseInt(fields[1]);
			this.bl_reserve1 = fields[2];
		}

		public String getLogo_name() {
			return logo_name;
		}

		public String getLogo_kind() {
			return logo_kind;
		}

		public int getLogo_orientation() {
			return logo_orientation;
		}

		public String getBl_reserve1() {
			return bl_reserve1;
		}
	}

	public LogoCfgData(Properties properties) {
		// A missing file is treated as empty, so every lookup gives null.
		this.properties = properties == null ? new Properties() : properties;
	}

	public Logo_type getLogo(String name) {
		// A null name or a missing logo.NAME key gives null. Example: start=a looks up logo.a.
		String value = name == null ? null : properties.getProperty("logo." + name);
		return value == null ? null : new Logo_type(name, value);
	}

	public Logo_type getStartLogo() {
		return getLogo(properties.getProperty("start"));
	}

	public Logo_type getExitLogo() {
		return getLogo(properties.getProperty("exit"));
	}
}
