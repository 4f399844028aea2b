package org.bukkit.plugin.java;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Stand-in for the class loader that a Bukkit server gives each plug-in jar. It looks in the jar
 * first, so the plug-in's own classes and resources win over any on the server's class path.
 */
public class PluginClassLoader extends URLClassLoader {

	final String pluginName;
	final File dataFolder;

	public PluginClassLoader(File jar, String pluginName, ClassLoader parent) throws Exception {
		super(new URL[] {jar.toURI().toURL()}, parent);
		this.pluginName = pluginName;
		this.dataFolder = new File(jar.getAbsoluteFile().getParentFile(), pluginName);
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded == null && findResource(name.replace('.', '/') + ".class") != null) {
				loaded = findClass(name);
			}
			return loaded != null ? loaded : super.loadClass(name, resolve);
		}
	}

	@Override
	public URL getResource(String name) {
		URL url = findResource(name);
		return url != null ? url : super.getResource(name);
	}
}
