// Stand-in for the Bukkit server API (see README).
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockPistonExtendEvent extends BlockEvent {
	public BlockPistonExtendEvent(Block block) {
		super(block);
	}
}
