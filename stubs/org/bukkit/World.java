// Stand-in for the Bukkit server API (see README).
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** Blocks that the host sets, as {type id, data}; air (0) where nothing is set. */
public class World {
	private final Server server;
	private final Map<List<Integer>, int[]> blocks = new ConcurrentHashMap<List<Integer>, int[]>();

	public World(Server server) {
		this.server = server;
	}

	public void setBlock(int x, int y, int z, int typeId, int data) {
		blocks.put(Arrays.asList(x, y, z), new int[] { typeId, data });
	}

	public int getBlockTypeIdAt(int x, int y, int z) {
		return getBlockAt(x, y, z).getTypeId();
	}

	public Block getBlockAt(int x, int y, int z) {
		int[] block = blocks.get(Arrays.asList(x, y, z));
		return block == null ? new Block(this, 0, (byte) 0) : new Block(this, block[0], (byte) block[1]);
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
