// Stand-in for the Bukkit server API (see README).
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
