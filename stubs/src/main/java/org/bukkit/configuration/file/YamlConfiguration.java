package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's YamlConfiguration: a configuration read from YAML with SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {

	public YamlConfiguration(Map<?, ?> root) {
		super(root);
	}

	/** A missing or unreadable file gives an empty configuration, as on a server. */
	public static YamlConfiguration loadConfiguration(File file) {
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			return loadConfiguration(reader);
		} catch (IOException e) {
			return new YamlConfiguration(Map.of());
		}
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		Object root = new Yaml().load(reader);
		return new YamlConfiguration(root instanceof Map ? (Map<?, ?>) root : Map.of());
	}
}
