/*
 * Keeps a background queue of players whose view of hidden blocks must be rechecked, fed by Bukkit
 * player and block events. Every handler ends in updateVision, which only enqueues the player; the
 * UpdateThread started in the constructor pops players and runs the line-of-sight check off the
 * server thread. Join, teleport and quit also create, reset or drop the player's hidden-block
 * record in PlayerVision, which must exist before an examination does anything.
 */
package vacuum.noxray;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class Listener implements org.bukkit.event.Listener {
	/**
	 * Created and started with this object, so each Listener owns one worker thread until
	 * killThread is called.
	 */
	private UpdateThread update = new UpdateThread();
	private boolean verbose;
	
	public Listener() {
		update.start();
	}

	/**
	 * MONITOR runs after all other handlers, so the queued check sees the outcome they settled on.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerMove(PlayerMoveEvent evt) {
		// if they moved not just turned their head.
		if ((evt.getFrom().getBlockX() != evt.getTo().getBlockX())
				|| (evt.getFrom().getBlockY() != evt.getTo().getBlockY())
				|| (evt.getFrom().getBlockZ() != evt.getTo().getBlockZ())) {
			updateVision(evt.getPlayer());
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerJoin(PlayerJoinEvent evt) {
		if (verbose) System.out.println("Registering player " + evt.getPlayer().getName());
		// Registering before queueing matters: an examination of an unregistered player returns
		// without hiding anything.
		PlayerVision.registerPlayer(evt.getPlayer());
		updateVision(evt.getPlayer());
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerTeleport(PlayerTeleportEvent evt) {
		// This shows again every block hidden at the old position and forgets it; the examination
		// queued below hides those still out of sight. dumpPlayerCache already stores a fresh set,
		// so the registerPlayer call that follows changes nothing.
		PlayerVision.dumpPlayerCache(evt.getPlayer());
		PlayerVision.registerPlayer(evt.getPlayer());
		updateVision(evt.getPlayer());
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerQuit(PlayerQuitEvent evt) {
		if (verbose) System.out.println("Unregistering player " + evt.getPlayer().getName());
		PlayerVision.unregisterPlayer(evt.getPlayer());
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockEvent(BlockBreakEvent evt) {
		// Any block change may open or close a sight line, so every player in that world is
		// queued, not only those near the block.
		for (Player p : evt.getBlock().getWorld().getPlayers()) {
			updateVision(p);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockEvent(BlockBurnEvent evt) {
		for (Player p : evt.getBlock().getWorld().getPlayers()) {
			updateVision(p);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockEvent(BlockFadeEvent evt) {
		for (Player p : evt.getBlock().getWorld().getPlayers()) {
			updateVision(p);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockEvent(BlockFromToEvent evt) {
		for (Player p : evt.getBlock().getWorld().getPlayers()) {
			updateVision(p);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockEvent(BlockGrowEvent evt) {
		for (Player p : evt.getBlock().getWorld().getPlayers()) {
			updateVision(p);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockEvent(BlockPhysicsEvent evt) {
		for (Player p : evt.getBlock().getWorld().getPlayers()) {
			updateVision(p);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockEvent(BlockPistonExtendEvent evt) {
		for (Player p : evt.getBlock().getWorld().getPlayers()) {
			updateVision(p);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockEvent(BlockPistonRetractEvent evt) {
		for (Player p : evt.getBlock().getWorld().getPlayers()) {
			updateVision(p);
		}
	}

	/**
	 * The contains check keeps one pending entry per player, so a burst of events for the same
	 * player costs one examination.
	 */
	private void updateVision(Player p) {
		if (!update.players.contains(p))
			update.players.push(p);
	}

	public void killThread() {
		// The thread only stops when it next reads this flag, after finishing any examination
		// under way.
		update.run = false;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
		// Also copied to the thread, which passes it to each PlayerVision it builds.
		this.update.verbose = verbose;
	}
}
