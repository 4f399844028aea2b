package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Bukkit server, not a real one. It loads one plug-in jar as a server does, with
 * PlaceholderAPI and LuckPerms counted as enabled, and takes console lines:
 * join <player>, perm <player> <node> [seconds], as <player> <command> [args], tick <n>, stop,
 * or any other line as a command typed at the console.
 */
public class StandInServer extends Server {

	private static final Logger LOG = Logger.getLogger("Server");

	private final PrintStream out;
	private final Set<String> commands = new HashSet<>();
	private final Map<String, StandInPlayer> players = new HashMap<>();
	private final JavaPlugin plugin;

	private final CommandSender console = new CommandSender() {
		@Override
		public boolean hasPermission(String name) {
			return true;
		}

		@Override
		public void sendMessage(String message) {
			out.println(message);
		}
	};

	/** Usage: java -jar stubs.jar <plug-in jar> [--without PlaceholderAPI|LuckPerms]... */
	public static void main(String[] args) throws Exception {
		Set<String> enabledPlugins = new HashSet<>(Set.of("PlaceholderAPI", "LuckPerms"));
		for (int i = 1; i < args.length; i++) {
			if (args[i].equals("--without")) {
				enabledPlugins.remove(args[++i]);
			}
		}
		StandInServer server = new StandInServer(new File(args[0]), enabledPlugins, System.out);
		if (!server.console(new BufferedReader(new InputStreamReader(System.in)))) {
			server.line(new String[] {"stop"});
		}
	}

	/** Reads plugin.yml from the jar, then builds and enables its main class. */
	public StandInServer(File jar, Set<String> enabledPlugins, PrintStream out) throws Exception {
		super(enabledPlugins);
		this.out = out;
		logTo(out);
		Bukkit.setServer(this);
		Map<?, ?> description;
		try (JarFile jarFile = new JarFile(jar); InputStream in = jarFile.getInputStream(jarFile.getEntry("plugin.yml"))) {
			description = new Yaml().load(in);
		}
		String name = description.get("name").toString();
		((Map<?, ?>) description.get("commands")).keySet().forEach(command -> commands.add(command.toString().toLowerCase()));
		PluginClassLoader loader = new PluginClassLoader(jar, name, getClass().getClassLoader());
		plugin = (JavaPlugin) loader.loadClass(description.get("main").toString()).getDeclaredConstructor().newInstance();
		LOG.info("Enabling " + name + " v" + description.get("version"));
		try {
			plugin.onEnable();
		} catch (Throwable e) {
			LOG.log(Level.SEVERE, "Error occurred while enabling " + name + " (Is it up to date?)", e);
		}
	}

	private static void logTo(PrintStream out) {
		Logger root = Logger.getLogger("");
		Arrays.stream(root.getHandlers()).forEach(root::removeHandler);
		root.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] [" + record.getLoggerName() + "] " + record.getMessage());
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(out);
				}
			}

			@Override
			public void flush() {
				out.flush();
			}

			@Override
			public void close() {
			}
		});
	}

	/** Runs console lines until stop, then gives true, or until the end of input, then false. */
	public boolean console(BufferedReader in) throws Exception {
		String line;
		while ((line = in.readLine()) != null) {
			try {
				if (!line(line.trim().split("\\s+"))) {
					return true;
				}
			} catch (RuntimeException e) {
				LOG.warning("Could not run '" + line + "': " + e);
			}
		}
		return false;
	}

	private boolean line(String[] words) throws Exception {
		switch (words[0]) {
			case "" -> { }
			case "join" -> getPluginManager().callEvent(new PlayerJoinEvent(player(words[1])));
			case "perm" -> player(words[1]).grant(words[2], words.length > 3 ? Long.valueOf(words[3]) : null);
			case "as" -> dispatch(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
			case "tick" -> {
				for (int i = Integer.parseInt(words[1]); i > 0; i--) {
					getScheduler().tick();
				}
			}
			case "stop" -> {
				plugin.onDisable();
				return false;
			}
			default -> dispatch(console, words);
		}
		return true;
	}

	private StandInPlayer player(String name) {
		return players.computeIfAbsent(name, n -> new StandInPlayer(n, out));
	}

	/** A command reaches the plug-in only when its plugin.yml declares it. */
	private void dispatch(CommandSender sender, String[] words) {
		String name = words[0].replaceFirst("^/", "").toLowerCase();
		if (commands.contains(name)) {
			if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))) {
				sender.sendMessage("/" + name); // a false return gets the command's usage, "/<command>" when plugin.yml gives none
			}
		} else {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		}
	}
}
