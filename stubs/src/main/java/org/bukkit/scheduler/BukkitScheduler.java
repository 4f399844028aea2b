package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's scheduler: tasks that run once, on the server thread, after a number of ticks. */
public class BukkitScheduler {

	private final List<Runnable> tasks = new ArrayList<>();
	private final List<Long> dueTicks = new ArrayList<>();
	private long currentTick;

	/** A delay of 0 or less runs the task on the next tick. */
	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(task);
		dueTicks.add(currentTick + Math.max(1, delay));
		return tasks.size();
	}

	/** One tick passes: the tasks that fall due run, in the order they were scheduled. */
	public void tick() {
		currentTick++;
		for (int i = 0; i < tasks.size(); i++) {
			if (dueTicks.get(i) == currentTick) {
				tasks.get(i).run();
			}
		}
	}
}
