// Stand-in for the Bukkit server API (see README).
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Keeps its plug-ins' data folders under plugins/ in the given folder. */
public class Server {
	private final File folder;
	private final List<Player> players = new CopyOnWriteArrayList<Player>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final PluginManager pluginManager = new PluginManager();

	public Server(File folder) {
		this.folder = folder;
	}

	public Collection<Player> getOnlinePlayers() {
		return players;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** Loads the plug-in whose plugin.yml is on the class path, as a server loads one from its jar. */
	public JavaPlugin loadPlugin() throws Exception {
		PluginDescriptionFile description;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(new Yaml().<Map<String, Object>>load(in));
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).newInstance();
		plugin.init(this, description, new File(folder, "plugins" + File.separator + description.getName()));
		plugins.add(plugin);
		return plugin;
	}

	public void join(Player p) {
		players.add(p);
		pluginManager.callEvent(new PlayerJoinEvent(p));
	}

	public void quit(Player p) {
		pluginManager.callEvent(new PlayerQuitEvent(p));
		players.remove(p);
	}

	public void move(Player p, Location to, boolean teleport) {
		Location from = p.getLocation();
		p.setLocation(to);
		pluginManager.callEvent(teleport ? new PlayerTeleportEvent(p, from, to) : new PlayerMoveEvent(p, from, to));
	}

	/** Runs a command line on the plug-in that declares it; its usage is sent when it returns false. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		for (JavaPlugin plugin : plugins) {
			Map<String, Object> command = plugin.getDescription().getCommands().get(words[0]);
			if (command != null) {
				if (!plugin.onCommand(sender, new Command(words[0]), words[0],
						Arrays.copyOfRange(words, 1, words.length))) {
					sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", words[0]));
				}
				return true;
			}
		}
		return false;
	}
}
