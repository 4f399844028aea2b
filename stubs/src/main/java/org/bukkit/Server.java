/*
 * Unlike Bukkit's Server interface, this is a class built from enabled plug-in names.
 */
package org.bukkit;

import java.util.Set;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for Bukkit's Server: its plug-in manager and scheduler. */
public class Server {

	private final PluginManager pluginManager;
	private final BukkitScheduler scheduler = new BukkitScheduler();

	public Server(Set<String> enabledPlugins) {
		pluginManager = new PluginManager(enabledPlugins);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}
}
