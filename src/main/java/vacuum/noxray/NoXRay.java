/*
 * Bukkit plugin entry point that loads configuration and wires up the event listener. onEnable
 * builds the Listener first, because load pushes the verbose flag into it, then registers players
 * already online, since no join event fires for them. load turns comma-separated block ids from
 * config.yml into the hidden and transparent lists in PlayerVision. getDataFile fills in missing
 * data files by downloading them from a repository URL.
 */
package vacuum.noxray;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class NoXRay extends JavaPlugin {
	private Listener listener;
	private String idFile = "ids.txt";
	/**
	 * Overridable with the noxray.repository system property; a file name is appended directly, so
	 * the value needs its trailing slash.
	 */
	private String fileRepository = System.getProperty("noxray.repository",
			"https://plugin-resources.example/svn/trunk/resources/");
	private boolean verbose;
	
	@Override
	public void onDisable() {
		listener.killThread();
	}

	@Override
	public void onEnable() {
		listener = new Listener();
		load();
		for (Player p : getServer().getOnlinePlayers()) {
			if (verbose) System.out.println("Registering player " + p.getName());
			PlayerVision.registerPlayer(p);
		}
		getServer().getPluginManager().registerEvents(listener, this);
	}

	public void load() {
		getDataFile("config.yml", true);
		// getConfig() keeps the copy read first, so the file is read anew here.
		reloadConfig();
		// Spaces are stripped before splitting, so "56, 14" becomes "56,14" and then {56, 14}; a
		// non-numeric entry throws NumberFormatException and stops load before either list is
		// replaced.
		String[] hiddenNames = getConfig().getString("objects.hidden")
				.replace(" ", "").split(",");
		int[] hiddenIds = new int[hiddenNames.length];
		for (int i = 0; i < hiddenIds.length; i++) {
			System.out.print(hiddenNames[i] + ", ");
			hiddenIds[i] = Integer.parseInt(hiddenNames[i]);
		}
		System.out.println();
		String[] transparentNames = getConfig().getString("objects.transparent")
				.replace(" ", "").split(",");
		int[] transparentIds = new int[transparentNames.length];
		for (int i = 0; i < transparentIds.length; i++) {
			transparentIds[i] = Integer.parseInt(transparentNames[i]);
		}
		PlayerVision.setHiddenBlocks(hiddenIds);
		PlayerVision.setTransparentBlocks(transparentIds);
		verbose = getConfig().getBoolean("verbose");
		listener.setVerbose(verbose);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		if (command.getName().equalsIgnoreCase("noxray")) {
			if (args.length == 0) {
				// Returning false makes Bukkit show the command's usage text.
				return false;
			}
			if (args[0].equalsIgnoreCase("reload")) {
				load();
				return true;
			} else if (args[0].equalsIgnoreCase("release")) {
				// Disabling runs onDisable, which stops the update thread.
				getServer().getPluginManager().disablePlugin(this);
				return true;
			}
		}
		return false;
	}

	public int getID(String name) {
		try {
			// A numeric argument is taken as the id itself, with no lookup in the id file.
			return Integer.parseInt(name); // if they entered an id instead of a
											// name
		} catch (NumberFormatException e) {
			File f = getDataFile(idFile, true);
			try (Scanner s = new Scanner(f)) {
				while (s.hasNext()) {
					String line = s.nextLine();
					try {
						// Each line is read as an id, a space, then a name; for "12 abc def" this
						// gives 12 and "abc def". A line with no space throws here and is skipped.
						int i = Integer.parseInt(line.substring(0,
								line.indexOf(' ')));
						String n = line.substring(line.indexOf(' ') + 1);
						// Prefix match, so "abc" matches "abc def", and the first matching line
						// wins.
						if (n.startsWith(name)) {
							return i;
						}
					} catch (Throwable t) {
						t.printStackTrace();
						System.err.println("["
								+ getDescription().getName()
								+ "] File syntax error in id file. Skipping...");
					}
				}
			} catch (FileNotFoundException notFound) {
				notFound.printStackTrace();
				return -1;
			}
		}
		return -1;
	}

	public File getDataFile(String name, boolean download) {
		// An existing file is returned as is, even if empty, so a failed download is never
		// retried.
		File f = new File(getDataFolder() + File.separator + name);
		if (f.exists()) {
			return f;
		}
		try {
			f.getParentFile().mkdirs();
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			// Null only when the file could not be created; callers get an existing file
			// otherwise.
			return null;
		}
		if (download) {
			try (BufferedInputStream in = new BufferedInputStream(
					new URL(fileRepository + name).openStream());
					BufferedOutputStream out = new BufferedOutputStream(
							new FileOutputStream(f))) {
				int i;
				while ((i = in.read()) != -1) {
					out.write(i);
				}
				return f;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached when download is off or the download failed, leaving the newly created file
		// empty.
		return f;
	}
}
