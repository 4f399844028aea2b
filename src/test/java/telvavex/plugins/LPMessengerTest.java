/*
 * Checks the plug-in jar built into target by starting a console-driven server on a copy of it.
 * Each test types console lines that grant timed permissions, run commands as players or the
 * console, join players and advance ticks, then checks what was printed. Every server started in a
 * test writes to the one buffer out, and type clears that buffer, so each check sees only what the
 * latest lines printed. The server keeps its config in the temporary folder beside the jar, so a
 * second start in the same test finds the first one's config.
 */
package telvavex.plugins;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.StandInServer;

/** Loads the built plug-in jar into the stand-in server, as the README's start does, and types console lines. */
class LPMessengerTest {

	/**
	 * The jar goes here, and the plug-in's data folder is this folder plus the plug-in name, so
	 * each test starts with no config.
	 */
	@TempDir
	Path dir;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	private StandInServer start(String... leftOut) throws Exception {
		// Both dependencies start enabled, and leftOut removes names; for example,
		// start("LuckPerms") leaves only PlaceholderAPI.
		Set<String> enabledPlugins = new HashSet<>(Set.of("PlaceholderAPI", "LuckPerms"));
		enabledPlugins.removeAll(List.of(leftOut));
		Path jar = dir.resolve("LPMessenger.jar");
		// The jar is copied once per test, so a second start reuses the same jar and data folder.
		if (Files.notExists(jar)) {
			Files.copy(Path.of("target", "LPMessenger.jar"), jar);
		}
		return new StandInServer(jar.toFile(), enabledPlugins, new PrintStream(out, true, StandardCharsets.UTF_8));
	}

	/** Types the lines at the console and gives what was printed since the last call. */
	private String type(StandInServer server, String... lines) throws Exception {
		// Reading stops at a stop line or at the end of the lines, and a line typed after stop
		// never runs.
		server.console(new BufferedReader(new StringReader(String.join("\n", lines))));
		String printed = out.toString(StandardCharsets.UTF_8);
		out.reset();
		return printed;
	}

	/** An hour granted a moment ago shows as 1h, or just under it. */
	private static void assertHourLeft(String printed, String player, String reply) {
		// The reply is quoted so it matches literally. An hour of 3600 seconds shows as 1h until a
		// second has passed, then as 59m 59s.
		assertTrue(Pattern.compile(player + ": " + Pattern.quote(reply) + "(1h|59m 59s)\n").matcher(printed).find(), printed);
	}

	@Test
	void enableWritesConfigOnFirstStartAndLoadsItOnSecond() throws Exception {
		assertTrue(type(start(), "stop").contains("Config file has been generated successfully!"));
		assertTrue(Files.exists(dir.resolve("LPMessenger/config.yml")));
		// The second start uses the same folder, so it should load the config rather than generate
		// it.
		String second = type(start(), "stop");
		assertTrue(second.contains("LPMessenger config file has been loaded successfully!"), second);
		assertFalse(second.contains("Generating"));
		assertTrue(second.contains("LPMessenger has been Disabled"));
	}

	@Test
	void missingDependencyStopsEnabling() throws Exception {
		// Enabling stops at the missing dependency, so neither start writes a config.
		assertTrue(type(start("PlaceholderAPI")).contains("Could not find PlaceHolderAPI!! LPMessenger can not work without it!"));
		assertTrue(type(start("LuckPerms")).contains("Could not find LuckPerms!! LPMessenger can not work without it!"));
		assertFalse(Files.exists(dir.resolve("LPMessenger/config.yml")));
	}

	@ParameterizedTest
	@CsvSource({
		"flytime, essentials.fly, §7Your fly permission ends in §e, 20",
		"nicktime, essentials.nick, §7Your nick permission ends in §b, 40",
		"viptime, group.vip, §7Your VIP rank ends in §6, 60",
		"mvptime, group.mvp, §7Your MVP rank ends in §d, 80"})
	void entryTellsTheTimeLeftByCommandAndAfterItsJoinDelay(String command, String node, String reply, int delay) throws Exception {
		StandInServer server = start();
		// alice holds the command and an hour of the node. bob holds the command but not the node,
		// carol holds neither, and the last command comes from the console.
		String printed = type(server, "perm alice lpmessenger.use", "perm alice " + node + " 3600", "perm bob lpmessenger.use",
				"as alice " + command, "as bob " + command, "as carol " + command, command);
		assertHourLeft(printed, "alice", reply);
		assertTrue(printed.contains("bob: " + reply + "0\n"), printed);
		assertTrue(printed.contains("carol: §4You do not have permission to use this command."));
		assertTrue(printed.contains("Silly console LPMessenger is for players!"));

		// With fly's delay of 20, 19 ticks print nothing and the 20th tick brings both replies.
		assertFalse(type(server, "join alice", "join bob", "tick " + (delay - 1)).contains(reply));
		printed = type(server, "tick 1");
		assertHourLeft(printed, "alice", reply);
		assertTrue(printed.contains("bob: " + reply + "0\n"), printed);
	}

	@Test
	void reloadMakesChangedTogglesFollow() throws Exception {
		StandInServer server = start();
		type(server, "perm alice lpmessenger.use", "perm alice essentials.fly 3600");
		Path config = dir.resolve("LPMessenger/config.yml");
		// Every toggle in the file is turned off, but this has no effect until lpmreload.
		Files.writeString(config, Files.readString(config).replace("Toggle: true", "Toggle: false"));
		assertHourLeft(type(server, "as alice flytime"), "alice", "§7Your fly permission ends in §e");

		// alice lacks reload rights, while the console holds every permission.
		assertTrue(type(server, "as alice lpmreload").contains("alice: §4You do not have permission to use this command."));
		assertTrue(type(server, "lpmreload").contains("§aLPMessenger has been reloaded!"));
		String printed = type(server, "as alice flytime", "as alice nicktime", "as alice viptime", "as alice mvptime", "join alice", "tick 100");
		// Splitting with -1 keeps empty parts, so 5 parts means the unknown-command reply came 4
		// times, once for each command.
		assertTrue(printed.split("§fUnknown command. Type '/help' for help.", -1).length == 5, printed);
		// After 100 ticks, even the longest join delay of 80 has passed.
		assertFalse(printed.contains("ends in"), printed);
	}
}
