package me.clip.placeholderapi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

import standin.StandInPlayer;

/**
 * Stand-in for PlaceholderAPI with LuckPerms' two expiry placeholders:
 * %luckperms_expiry_time_<node>% and %luckperms_group_expiry_time_<group>%, the latter for the
 * node group.<group>. Each becomes the time left on the player's temporary node, such as
 * "1h 5m 3s", or nothing when he holds no temporary node of that name.
 */
public final class PlaceholderAPI {

	private static final Pattern EXPIRY = Pattern.compile("%luckperms_(group_)?expiry_time_([^%]+)%");

	private PlaceholderAPI() {
	}

	public static String setPlaceholders(Player player, String text) {
		Matcher matcher = EXPIRY.matcher(text);
		StringBuilder filled = new StringBuilder();
		while (matcher.find()) {
			String node = (matcher.group(1) == null ? "" : "group.") + matcher.group(2);
			long secondsLeft = ((StandInPlayer) player).secondsLeft(node);
			matcher.appendReplacement(filled, secondsLeft < 0 ? "" : duration(secondsLeft));
		}
		matcher.appendTail(filled);
		return ChatColor.translateAlternateColorCodes('&', filled.toString());
	}

	private static String duration(long seconds) {
		long[] amounts = {seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60};
		String[] units = {"d", "h", "m", "s"};
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < units.length; i++) {
			if (amounts[i] > 0) {
				text.append(text.length() > 0 ? " " : "").append(amounts[i]).append(units[i]);
			}
		}
		return text.length() > 0 ? text.toString() : "0s";
	}
}
