// Stand-in for the Bukkit server API (see README).
package org.bukkit.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/** Keeps what its client has been sent at each location. */
public class Player {
	private final String name;
	private volatile Location location;
	private final Map<Location, Block> sent = new ConcurrentHashMap<Location, Block>();

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void sendBlockChange(Location loc, int typeId, byte data) {
		sent.put(loc, new Block(loc.getWorld(), typeId, data));
	}

	public void sendBlockChange(Location loc, Material type, byte data) {
		sendBlockChange(loc, type.getId(), data);
	}

	/** What this client shows at loc: the last block sent there, else the world's own. */
	public Block getShown(Location loc) {
		Block block = sent.get(loc);
		return block != null ? block : loc.getWorld().getBlockAt(loc);
	}
}
