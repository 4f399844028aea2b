package org.bukkit.configuration.file;

import java.util.Map;

/**
 * Stand-in for Bukkit's FileConfiguration: values read by dotted paths such as
 * "tempGroups.group#1.Group". A path missing here is looked up in the defaults.
 */
public class FileConfiguration {

	private final Map<?, ?> root;
	private FileConfiguration defaults;

	public FileConfiguration(Map<?, ?> root) {
		this.root = root;
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	public Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean value && value;
	}

	public long getLong(String path) {
		return get(path) instanceof Number value ? value.longValue() : 0;
	}

	public Options options() {
		return new Options();
	}

	/** Copying defaults matters only when a configuration is saved, which the plug-in never does. */
	public static class Options {

		public Options copyDefaults(boolean value) {
			return this;
		}
	}
}
