package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's scheduler: tasks that run once, on the server thread, after a number of ticks. */
public class BukkitScheduler {

	private final Map<Long, List<Runnable>> tasksByDueTick = new HashMap<>();
	private long currentTick;
	private int lastTaskId;

	/** A delay of 0 or less runs the task on the next tick. */
	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasksByDueTick.computeIfAbsent(currentTick + Math.max(1, delay), tick -> new ArrayList<>()).add(task);
		return ++lastTaskId;
	}

	/** One tick passes: the tasks that fall due run, in the order they were scheduled. */
	public void tick() {
		List<Runnable> due = tasksByDueTick.remove(++currentTick);
		if (due != null) {
			due.forEach(Runnable::run);
		}
	}
}
