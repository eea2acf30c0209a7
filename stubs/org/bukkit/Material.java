// Stand-in for the Bukkit server API (see README).
package org.bukkit;

/** Carries a block type id. */
public class Material {
	private final int id;

	public Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
