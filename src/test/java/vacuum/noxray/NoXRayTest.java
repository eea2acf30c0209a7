/*
 * Runs the plug-in as the server does: it is loaded from plugin.yml, enabled, and then driven by
 * joins, moves, block events and commands. Its own thread then sends blocks to each player's
 * client. Standard output is captured so that tests can search for the plug-in's log lines. Every
 * wait polls for up to a minute, so a block that never appears fails the test on timeout rather
 * than hanging it.
 */
package vacuum.noxray;

import static example.ExampleServer.placeEnclosed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.*;
import org.bukkit.plugin.PluginManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The plug-in as a server runs it: loaded through plugin.yml, examining on its own thread. */
public class NoXRayTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Kept so tearDown can put System.out back after setUp redirects it.
	 */
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private Server server;
	private PluginManager manager;
	private World world;
	private Player player;
	private Location ore;
	private NoXRay plugin;

	@Before
	public void setUp() throws Exception {
		// Everything printed from here on, the plug-in's verbose log included, goes into printed
		// for the tests to search.
		System.setOut(new PrintStream(printed, true));
		server = new Server(folder.getRoot());
		manager = server.getPluginManager();
		world = new World(server);
		// The player at 0.5, 64, 0.5 stands in block 0, 64, 0, so the stone at 4, 64, 0 lies
		// between it and the ore at 5, 64, 0.
		player = new Player("Alex", new Location(world, 0.5, 64, 0.5));
		ore = placeEnclosed(world, 5, 64, 0, 56);
		// Loaded but not enabled, so each test chooses whether the player joins before or after
		// enabling.
		plugin = (NoXRay) server.loadPlugin();
	}

	@After
	public void tearDown() {
		// Disabling also drops the plug-in's handlers from the manager.
		manager.disablePlugin(plugin);
		System.setOut(console);
	}

	/**
	 * Checks every 20 ms and fails the test once 60 000 ms have passed without done turning true.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	private static void awaitShown(Location at, int typeId, Player... players) throws InterruptedException {
		for (Player p : players) await(() -> p.getShown(at).getTypeId() == typeId);
	}

	/**
	 * Writes text into the plug-in's data folder, creating the folder first if it is missing.
	 */
	private File dataFile(String name, String text) throws Exception {
		File f = new File(plugin.getDataFolder(), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void joinHidesAnEnclosedOreAndBreakingTheStoneBetweenShowsIt() throws Exception {
		// Data value 3 is set so the last assertion can check that the revealed block keeps its
		// data as well as its type.
		world.setBlock(5, 64, 0, 56, 3);
		manager.enablePlugin(plugin);
		server.join(player);
		awaitShown(ore, 0, player);
		// The world is changed before the event is fired, because the event only names the block.
		world.setBlock(4, 64, 0, 0, 0);
		manager.callEvent(new BlockBreakEvent(world.getBlockAt(4, 64, 0)));
		awaitShown(ore, 56, player);
		assertEquals(3, player.getShown(ore).getData());
	}

	@Test
	public void everyBlockEventQueuesEveryPlayerInThatWorld() throws Exception {
		// Both players stand on the same spot, so each event must change what both of them are
		// shown.
		Player other = new Player("Sam", new Location(world, 0.5, 64, 0.5));
		manager.enablePlugin(plugin);
		server.join(player);
		server.join(other);
		awaitShown(ore, 0, player, other);
		List<Function<Block, BlockEvent>> events = Arrays.asList(BlockBreakEvent::new, BlockBurnEvent::new,
				BlockFadeEvent::new, BlockFromToEvent::new, BlockGrowEvent::new, BlockPhysicsEvent::new,
				BlockPistonExtendEvent::new, BlockPistonRetractEvent::new);
		for (int i = 0; i < events.size(); i++) {
			// Air on even i and stone on odd i make each event flip the result: for example,
			// BlockBurnEvent at i = 1 must hide the ore again.
			boolean open = i % 2 == 0;
			world.setBlock(4, 64, 0, open ? 0 : 1, 0);
			manager.callEvent(events.get(i).apply(world.getBlockAt(4, 64, 0)));
			awaitShown(ore, open ? 56 : 0, player, other);
		}
	}

	@Test
	public void aPlayerOnlineBeforeEnableIsExaminedWhenItMovesIntoAnotherBlock() throws Exception {
		server.join(player);
		manager.enablePlugin(plugin);
		// The move goes from block 0 to block -1 on x, and it is a plain move, not a teleport; the
		// join came before enabling.
		server.move(player, new Location(world, -0.5, 64, 0.5), false);
		awaitShown(ore, 0, player);
	}

	@Test
	public void teleportKeepsHiddenBlocksRevealableAndQuitForgetsThePlayer() throws Exception {
		// Verbose output is turned on so that the "not registered" line checked below gets
		// printed.
		dataFile("config.yml", "verbose: true\n");
		// The ores are 100 and 300 blocks away, out of the first examination's reach.
		Location farOre = placeEnclosed(world, 105, 64, 0, 56), lastOre = placeEnclosed(world, 305, 64, 0, 56);
		manager.enablePlugin(plugin);
		server.join(player);
		awaitShown(ore, 0, player);
		// A teleport within the player's own block must still let the later break reveal the ore.
		server.move(player, new Location(world, 1.5, 64, 0.5), true);
		world.setBlock(4, 64, 0, 0, 0);
		manager.callEvent(new BlockBreakEvent(world.getBlockAt(4, 64, 0)));
		awaitShown(ore, 56, player);
		server.move(player, new Location(world, 100.5, 64, 0.5), true);
		awaitShown(farOre, 0, player);
		server.quit(player);
		// After the quit, a move next to lastOre is logged as unregistered, and lastOre stays at
		// the world's own 56 because nothing was sent there.
		server.move(player, new Location(world, 299.5, 64, 0.5), false);
		await(() -> printed.toString().contains("Player Alex not registered"));
		assertEquals(56, player.getShown(lastOre).getTypeId());
	}

	@Test
	public void noxrayShowsItsUsageAndReleaseEndsTheUpdateThread() throws Exception {
		manager.enablePlugin(plugin);
		List<String> messages = new ArrayList<String>();
		server.dispatchCommand(messages::add, "noxray");
		server.dispatchCommand(messages::add, "noxray what");
		// With no argument or an unknown one, onCommand returns false, and the server sends
		// plugin.yml's usage with <command> replaced.
		assertEquals(Arrays.asList("/noxray reload|release", "/noxray reload|release"), messages);
		List<Thread> threads = new ArrayList<Thread>();
		// Update threads are found by their type among every live thread in the JVM.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof UpdateThread) threads.add(t);
		}
		assertFalse(threads.isEmpty());
		server.dispatchCommand(messages::add, "noxray release");
		for (Thread t : threads) {
			t.join(60000);
			assertFalse(t.isAlive());
		}
		// The count is still 2, so release sent no message of its own.
		assertEquals(2, messages.size());
	}

	@Test
	public void reloadReadsTheEditedConfig() throws Exception {
		manager.enablePlugin(plugin);
		Location diamond = placeEnclosed(world, -5, 64, 0, 56), gold = placeEnclosed(world, 5, 64, 0, 14);
		// The edited config names gold (14) as hidden, so after the reload the gold ore is hidden
		// and the diamond ore is shown.
		dataFile("config.yml", "objects:\n  hidden: 14\nverbose: true\n");
		server.dispatchCommand(messages -> {
		}, "noxray reload");
		server.join(player);
		awaitShown(gold, 0, player);
		assertEquals(56, player.getShown(diamond).getTypeId());
		assertTrue(printed.toString().contains("Registering player Alex"));
		assertTrue(printed.toString().contains("Hid block 14 at location 5, 64, 0 for player Alex"));
	}

	@Test
	public void getIDTakesAnIdOrTheFirstNameThatStartsWithIt() throws Exception {
		manager.enablePlugin(plugin);
		// The line "broken" has no id, and "diamond" is a prefix of both 56 and 57, so the first
		// match gives 56.
		dataFile("ids.txt", "1 stone\nbroken\n56 diamond ore\n57 diamond block\n");
		assertEquals(56, plugin.getID("56"));
		assertEquals(56, plugin.getID("diamond"));
		assertEquals(-1, plugin.getID("emerald"));
	}

	@Test
	public void getDataFileFetchesAMissingFileFromTheRepositoryAndKeepsAnExistingOne() throws Exception {
		File repository = folder.newFolder("repository");
		Files.write(new File(repository, "x.txt").toPath(), "fetched".getBytes("UTF-8"));
		String setting = System.getProperty("noxray.repository");
		// The property is restored before enabling, so the second instance must pick up the
		// repository while it is being loaded.
		System.setProperty("noxray.repository", repository.toURI().toString());
		try {
			plugin = (NoXRay) server.loadPlugin();
		} finally {
			System.setProperty("noxray.repository", setting);
		}
		manager.enablePlugin(plugin);
		// With true, a file missing from the data folder is fetched from the repository; the later
		// call keeps the edited copy.
		File f = plugin.getDataFile("x.txt", true);
		assertEquals("fetched", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
		dataFile("x.txt", "edited");
		assertEquals("edited", new String(Files.readAllBytes(plugin.getDataFile("x.txt", true).toPath()), "UTF-8"));
	}
}
