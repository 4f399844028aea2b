package standin;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

/**
 * Stand-in for an online player and the nodes that LuckPerms granted him: he holds a node only
 * until it expires. What he receives is printed with his name in front.
 */
public class StandInPlayer implements Player {

	private static final long PERMANENT = Long.MAX_VALUE;

	private final String name;
	private final PrintStream out;
	private final Map<String, Long> expiries = new HashMap<>();

	StandInPlayer(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	void grant(String node, Long seconds) {
		expiries.put(node, seconds == null ? PERMANENT : System.currentTimeMillis() + seconds * 1000);
	}

	/** Whole seconds left on a temporary node, rounded up, or -1 when it is permanent, expired or not held. */
	public long secondsLeft(String node) {
		long expiry = expiries.getOrDefault(node, 0L);
		long millisLeft = expiry - System.currentTimeMillis();
		return expiry == PERMANENT || millisLeft <= 0 ? -1 : (millisLeft + 999) / 1000;
	}

	@Override
	public boolean hasPermission(String node) {
		return expiries.getOrDefault(node, 0L) > System.currentTimeMillis();
	}

	@Override
	public void sendMessage(String message) {
		out.println(name + ": " + message);
	}
}
