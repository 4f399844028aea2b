package org.bukkit;

import org.bukkit.plugin.PluginManager;

/** Stand-in for Bukkit's static access to the running server. */
public final class Bukkit {

	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}
}
