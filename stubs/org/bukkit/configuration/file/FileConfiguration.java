// Stand-in for the Bukkit server API (see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** A YAML file's values by dotted path, falling back on defaults. */
public class FileConfiguration {
	private final Object values, defaults;

	public FileConfiguration(File file, InputStream defaults) {
		try (InputStream in = file.exists() ? new FileInputStream(file) : null; InputStream d = defaults) {
			values = in == null ? null : new Yaml().load(in);
			this.defaults = d == null ? null : new Yaml().load(d);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/**
	 * A non-boolean value in the file gives false here, where Bukkit uses the default's boolean.
	 */
	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	private Object get(String path) {
		Object value = get(values, path);
		return value != null ? value : get(defaults, path);
	}

	private static Object get(Object node, String path) {
		for (String key : path.split("\\.")) {
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return node;
	}
}
