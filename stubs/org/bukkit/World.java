// Stand-in for the Bukkit server API (see README).
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** Blocks that the host sets; air (0) where nothing is set. */
public class World {
	private final Server server;
	private final Map<List<Integer>, Block> blocks = new ConcurrentHashMap<List<Integer>, Block>();
	private final Block air = new Block(this, 0, (byte) 0);

	public World(Server server) {
		this.server = server;
	}

	public void setBlock(int x, int y, int z, int typeId, int data) {
		blocks.put(Arrays.asList(x, y, z), new Block(this, typeId, (byte) data));
	}

	public int getBlockTypeIdAt(int x, int y, int z) {
		return getBlockAt(x, y, z).getTypeId();
	}

	/**
	 * Bukkit's blocks read the world live; this returns a fixed snapshot, and one shared air block
	 * wherever nothing is set.
	 */
	public Block getBlockAt(int x, int y, int z) {
		Block block = blocks.get(Arrays.asList(x, y, z));
		return block != null ? block : air;
	}

	public Block getBlockAt(Location l) {
		return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
	}

	public List<Player> getPlayers() {
		List<Player> players = new ArrayList<Player>();
		for (Player p : server.getOnlinePlayers()) {
			if (p.getWorld() == this) players.add(p);
		}
		return players;
	}
}
