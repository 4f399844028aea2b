package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's PluginManager: which plug-ins are enabled, and the event handlers. */
public class PluginManager {

	private final Set<String> enabledPlugins;
	private final List<Object[]> handlers = new ArrayList<>();

	public PluginManager(Set<String> enabledPlugins) {
		this.enabledPlugins = enabledPlugins;
	}

	public boolean isPluginEnabled(String name) {
		return enabledPlugins.contains(name);
	}

	/** Wires each @EventHandler method of the listener to the events of its parameter type. */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new Object[] {listener, method});
			}
		}
	}

	public void callEvent(Object event) throws IllegalAccessException, InvocationTargetException {
		for (Object[] handler : handlers) {
			Method method = (Method) handler[1];
			if (method.getParameterTypes()[0].isInstance(event)) {
				method.invoke(handler[0], event);
			}
		}
	}
}
