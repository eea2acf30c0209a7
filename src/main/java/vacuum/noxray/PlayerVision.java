package vacuum.noxray;

import java.util.HashMap;
import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

import vacuum.noxray.math.Line;
import vacuum.noxray.math.Vector;

public class PlayerVision {
	/**
	 * Block type ids checked by linear search, so their order does not affect matching.
	 */
	private static int[] transparent = new int[] { 54, 0, 79, 20, 97, 29, 60,
			44, 114, 109, 108, 67, 53, 65, 85, 107, 92, 26, 71, 64, 94, 93, 96,
			66, 28, 27, 69, 70, 72, 77, 55, 75, 76, 78, 323, 51, 90, 81, 83,
			59, 37, 38, 39, 40, 6, 31, 111, 8, 9, 10, 11 };
	private static int[] hidden = new int[] { 54, 52, 56, 48 };
	/**
	 * Half-widths of the scanned box: 200 blocks per axis, or 8,000,000 lookups per examination.
	 * For py = 64, j runs from -36 to 163.
	 */
	private static int xSearch = 100, ySearch = 100, zSearch = 100;
	private Player p;
	private boolean verbose;

	/**
	 * The locations that have been hidden for each player
	 */
	private static HashMap<Player, HashSet<Location>> hiddenBlocks = new HashMap<Player, HashSet<Location>>();

	/**
	 * Construct the vision from <code>Player</code> p
	 * 
	 * @param p
	 *            the player to search the vision for
	 */
	public PlayerVision(Player p, boolean verbose) {
		this.p = p;
		this.verbose = verbose;
	}

	/**
	 * Hide the blocks that need to be hidden, reveal the blocks that need to be
	 * revealed for the current player.
	 */
	public void examineVision() {
		// The set is shared and keyed by player. null means the player was never registered or
		// quit after being queued, so the examination is skipped.
		HashSet<Location> hiddenSet = PlayerVision.hiddenBlocks.get(p);
		if (hiddenSet == null) {
			// error, player isn't properly registered
			if (verbose) System.out.println("Error. Player " + this.p.getName() + " not registered!");
			return;
		}
		Location l = p.getLocation();
		int px = l.getBlockX();
		int py = l.getBlockY();
		int pz = l.getBlockZ();
		// search and hide blocks/reveal them
		for (int i = px - xSearch; i < px + xSearch; i++) {
			for (int j = py - ySearch; j < py + ySearch; j++) {
				for (int k = pz - zSearch; k < pz + zSearch; k++) {
					int type = p.getWorld().getBlockTypeIdAt(i, j, k);
					// check if its a hidden block type
					if (contains(hidden, type)) {
						// Built from integer block coordinates, so the same block gives an equal
						// Location on every pass and set membership stays consistent.
						Location loc = new Location(p.getWorld(), i, j, k);
						Block b = p.getWorld().getBlockAt(loc);
						// check line of sight
						if (!hasVisionTo(i, j, k)) {
							// consider this block hidden
							// hide the block if it isn't already hidden
							if (!hiddenSet.contains(loc)) {
								if (verbose) System.out.println("Hid block " + b.getTypeId()
										+ " at location " + i + ", " + j + ", "
										+ k + " for player " + p.getName());
								// Only this client is told the block is air (id 0); the world
								// keeps the real block.
								p.sendBlockChange(loc, 0, (byte) 0);
								hiddenSet.add(loc);
							}
						} else {
							// we have vision to it, reveal it
							// reveal it if it isn't revealed.
							if (hiddenSet.contains(loc)) {
								if (verbose) System.out.println("Revealed block "
										+ b.getTypeId() + " at location " + i
										+ ", " + j + ", " + k + " for player "
										+ p.getName());
								p.sendBlockChange(loc, 0, (byte) 0);
								// The real type and data are read from the world now, so changes
								// made while the block was hidden are shown.
								p.sendBlockChange(loc, b.getType(), b.getData());
								hiddenSet.remove(loc);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Checks if there is visual contact between any edge of the block at
	 * <code>(x, y, z)</code> and any edge of the block at
	 * <code>(player.x, player.y, player.z)</code>
	 * 
	 * @param x
	 *            the x coordinate of the foreign block
	 * @param y
	 *            the y coordinate of the foreign block
	 * @param z
	 *            the z coordinate of the foreign block
	 * @return whether there is a line segment connecting and players point to
	 *         the blocks location.
	 */
	private boolean hasVisionTo(int x, int y, int z) {
		// get current location
		Location l = p.getLocation();
		int px = l.getBlockX();
		int py = l.getBlockY();
		int pz = l.getBlockZ();
		// Tries the 8 corners of the target block, each paired with the opposite corner of the
		// player's block. For i=j=k=0 the line runs from (x,y,z) to (px+1,py+1,pz+1). One clear
		// line is enough.
		for (int i = 0; i <= 1; i++) {
			for (int j = 0; j <= 1; j++) {
				for (int k = 0; k <= 1; k++) {
					if (isVisible(getLineBetween(x + i, y + j, z + k, px + (1 - i),
							py + (1 - j), pz + (1 - k)))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * @param x1
	 *            this is the x coordinate of the start point
	 * @param y1
	 *            this is the y coordinate of the start point
	 * @param z1
	 *            this is the z coordinate of the start point
	 * @param x2
	 *            this is the x coordinate of the end point
	 * @param y2
	 *            this is the y coordinate of the end point
	 * @param z2
	 *            this is the z coordinate of the end point
	 * @return <p>
	 *         Returns a line that corresponds to the direction from (x1,y1,z1)
	 *         to (x2,y2,z2). The line is composed of two vectors: one
	 *         direction, the other position. The position vector is the
	 *         start point, and the direction vector is the difference to the
	 *         end point.
	 *         </p>
	 */
	private static Line getLineBetween(int x1, int y1, int z1, int x2, int y2, int z2) {
		Vector pos = new Vector(x1, y1, z1);
		Vector dir = new Vector(x2 - x1, y2 - y1, z2 - z1);
		return new Line(pos, dir);
	}

	/**
	 * @param l
	 *            the line to check
	 * @return whether every block on <code>l</code> is transparent, so that
	 *         vision along the line isn't blocked.
	 */
	private boolean isVisible(Line l) {
		// the vector positions of all the blocks of the line
		try {
			Vector[] blocks = l.getBlocks();
			for (Vector v : blocks) {
				// get the block
				Block b = p.getWorld().getBlockAt(v.getX(), v.getY(), v.getZ());
				// check if it is transparent
				if (!isTransparent(b.getTypeId())) {
					return false;
				}
			}
			return true;
		} catch (NegativeArraySizeException ex) {
			// the line's blocks can't be computed, treat it as visible
			return true;
		}
	}

	private boolean isTransparent(int type) {
		return contains(transparent, type);
	}

	public static void setTransparentBlocks(int[] blocks) {
		// The clone stops later changes to the caller's array from affecting this one. Adjacent
		// swaps repeat until a full pass makes none, leaving the ids in ascending order.
		transparent = blocks.clone();
		// Sort them in numerical order
		boolean swapped = true;
		while (swapped) {
			swapped = false;
			for (int i = 1; i < PlayerVision.transparent.length; i++) {
				if (PlayerVision.transparent[i] < PlayerVision.transparent[i - 1]) {
					int temp = PlayerVision.transparent[i];
					PlayerVision.transparent[i] = PlayerVision.transparent[i - 1];
					PlayerVision.transparent[i - 1] = temp;
					swapped = true;
				}
			}
		}
	}

	public static void setHiddenBlocks(int[] blocks) {
		hidden = blocks.clone();
		// Sort them in numerical order
		boolean swapped = true;
		while (swapped) {
			swapped = false;
			for (int i = 1; i < PlayerVision.hidden.length; i++) {
				if (PlayerVision.hidden[i] < PlayerVision.hidden[i - 1]) {
					int temp = PlayerVision.hidden[i];
					PlayerVision.hidden[i] = PlayerVision.hidden[i - 1];
					PlayerVision.hidden[i - 1] = temp;
					swapped = true;
				}
			}
		}
	}

	private static boolean contains(int[] ar, int i) {
		for (int j = 0; j < ar.length; j++) {
			if (ar[j] == i) {
				return true;
			}
		}
		return false;
	}

	public static void registerPlayer(Player p) {
		// An existing set is kept, so registering again does not forget which blocks are hidden.
		if (PlayerVision.hiddenBlocks.get(p) == null) {
			PlayerVision.hiddenBlocks.put(p, new HashSet<Location>());
		}
	}

	public static void unregisterPlayer(Player p) {
		hiddenBlocks.remove(p);
	}
	
	public static void dumpPlayerCache(Player p) {
		// Also registers a player that was absent. The blocks it had hidden are shown again, since
		// they are no longer tracked; the next examination hides those still out of sight.
		HashSet<Location> old = hiddenBlocks.put(p, new HashSet<Location>());
		if (old != null) {
			for (Location loc : old) {
				Block b = loc.getWorld().getBlockAt(loc);
				p.sendBlockChange(loc, b.getType(), b.getData());
			}
		}
	}
}
