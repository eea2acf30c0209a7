package vacuum.noxray;

import java.util.Stack;

import org.bukkit.entity.Player;

/**
 * An update thread to manage PlayerVisions made when someone has an
 * event that should cause X-Ray revealing or hiding.
 *
 */
public class UpdateThread extends Thread {
	/**
	 * Last in, first out: the most recently queued player is examined first.
	 */
	public Stack<Player> players;
	public volatile boolean run;
	public boolean verbose;
	
	public UpdateThread() {
		players = new Stack<Player>();
		run = true;
		verbose = false;
	}
	
	@Override
	public void run() {
		while (run) {
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			// Polls every 10 ms while idle, checking the stop flag after each sleep.
			while (players.size() == 0) {
				try {
					sleep(10);
					if (!run) {
						return;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			try {
				new PlayerVision(players.pop(), verbose).examineVision();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
