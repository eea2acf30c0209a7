/*
 * Drives PlayerVision directly, without the plug-in or its thread. Each check registers the
 * player, examines its vision once and reads what its client shows at a location. The player
 * stands at block 0, 64, 0.
 */
package vacuum.noxray;

import static example.ExampleServer.placeEnclosed;
import static org.junit.Assert.assertEquals;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.Test;

public class PlayerVisionTest {
	private final World world = new World(new Server(null));
	private final Player player = new Player("Alex", new Location(world, 0, 64, 0));

	private int shownAfterExamining(Location at) {
		PlayerVision.registerPlayer(player);
		new PlayerVision(player, false).examineVision();
		return player.getShown(at).getTypeId();
	}

	@Test
	public void anEnclosedOreIsHiddenUntilTheStoneOnThePlayersSideIsGone() {
		Location ore = placeEnclosed(world, 5, 64, 0, 56);
		// Data 3 is set so the final check can see that the revealed ore keeps its data value.
		world.setBlock(5, 64, 0, 56, 3);
		assertEquals(0, shownAfterExamining(ore));
		world.setBlock(6, 64, 0, 0, 0);
		// Opening the far side at x = 6 is not enough; only the face at x = 4, toward the player,
		// reveals the ore.
		assertEquals(0, shownAfterExamining(ore));
		world.setBlock(4, 64, 0, 0, 0);
		assertEquals(56, shownAfterExamining(ore));
		assertEquals(3, player.getShown(ore).getData());
	}

	@Test
	public void anOpenOreIsShownUnlessAnOpaqueWallStandsBetween() {
		world.setBlock(1, 64, 0, 56, 0);
		world.setBlock(-5, 60, -7, 56, 0);
		Location near = new Location(world, 1, 64, 0), far = new Location(world, -5, 60, -7);
		assertEquals(56, shownAfterExamining(far));
		// The wall fills x -10 to 10 and y 55 to 75 at z = -4. It stands between the player at z 0
		// and the far ore at z -7, while the near ore stays in front of it.
		int[] walls = { 1, 20 }; // stone, then glass
		int[] expected = { 0, 56 };
		for (int w = 0; w < walls.length; w++) {
			for (int x = -10; x <= 10; x++) {
				for (int y = 55; y <= 75; y++) {
					world.setBlock(x, y, -4, walls[w], 0);
				}
			}
			assertEquals(expected[w], shownAfterExamining(far));
			assertEquals(56, player.getShown(near).getTypeId());
		}
	}
}
