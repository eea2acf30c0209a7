/*
 * Checks Line.getBlocks from the origin by listing each returned block as x,y,z: the interior
 * points, floored, then the empty result and the exception at the short ends.
 */
package vacuum.noxray.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LineTest {
	private static String blocks(int dx, int dy, int dz) {
		StringBuilder s = new StringBuilder();
		for (Vector v : new Line(new Vector(0, 0, 0), new Vector(dx, dy, dz)).getBlocks()) {
			s.append(v.getX()).append(',').append(v.getY()).append(',').append(v.getZ()).append(' ');
		}
		return s.toString();
	}

	@Test
	public void getBlocksStepsAlongTheLongestAxisBetweenTheEnds() {
		// s / n = 1/4, 2/4, 3/4 of (-4, -2, 1), floored: -0.5 is block -1, not 0.
		assertEquals("-1,-1,0 -2,-1,0 -3,-2,0 ", blocks(-4, -2, 1));
		// Here n = 1, so the array has length 0 and the loop never runs.
		assertEquals("", blocks(1, 1, 0));
		try {
			blocks(0, 0, 0);
			fail("a line of length 0 has no blocks to give");
		} catch (NegativeArraySizeException expected) {
		}
	}
}
