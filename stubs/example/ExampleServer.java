// An example run that plays the server's part with the Bukkit stand-in (see README).
package example;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ExampleServer {
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("target/example-server"));
		World world = new World(server);
		Location ore = placeEnclosed(world, 5, 64, 0, 56);
		Player player = new Player("Alex", new Location(world, 0.5, 64, 0.5));
		JavaPlugin plugin = server.loadPlugin();
		server.getPluginManager().enablePlugin(plugin);
		server.join(player);
		printShown(player, ore, 0, "joined");
		world.setBlock(4, 64, 0, 0, 0);
		server.getPluginManager().callEvent(new BlockBreakEvent(world.getBlockAt(4, 64, 0)));
		printShown(player, ore, 56, "stone between broken");
		for (String line : new String[] { "noxray", "noxray reload", "noxray release" }) {
			System.out.println("> " + line);
			server.dispatchCommand(System.out::println, line);
			printShown(player, ore, 56, line);
		}
	}

	/** Sets the block at x, y, z to typeId, with stone (1) on all six faces. */
	public static Location placeEnclosed(World world, int x, int y, int z, int typeId) {
		for (int d = -1; d <= 1; d += 2) {
			world.setBlock(x + d, y, z, 1, 0);
			world.setBlock(x, y + d, z, 1, 0);
			world.setBlock(x, y, z + d, 1, 0);
		}
		world.setBlock(x, y, z, typeId, 0);
		return new Location(world, x, y, z);
	}

	/** Waits up to a minute for the plug-in's thread to show typeId, then prints what is shown. */
	private static void printShown(Player player, Location at, int typeId, String step) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 60000;
		while (player.getShown(at).getTypeId() != typeId && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		System.out.println(step + ": " + player.getName() + " is shown block " + player.getShown(at).getTypeId()
				+ " at the ore");
	}
}
