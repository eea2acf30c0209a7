// Stand-in for the Bukkit server API (see README).
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

/** A block's type and data as read from its world. */
public class Block {
	private final World world;
	private final int typeId;
	private final byte data;

	public Block(World world, int typeId, byte data) {
		this.world = world;
		this.typeId = typeId;
		this.data = data;
	}

	public World getWorld() {
		return world;
	}

	public int getTypeId() {
		return typeId;
	}

	public Material getType() {
		return new Material(typeId);
	}

	public byte getData() {
		return data;
	}
}
