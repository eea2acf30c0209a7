// Stand-in for the Bukkit server API (see README).
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockFromToEvent extends BlockEvent {
	public BlockFromToEvent(Block block) {
		super(block);
	}
}
