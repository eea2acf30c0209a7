// Stand-in for the Bukkit server API (see README).
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockGrowEvent extends BlockEvent {
	public BlockGrowEvent(Block block) {
		super(block);
	}
}
