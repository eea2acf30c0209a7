package vacuum.noxray.math;

/**
 * The segment from <code>pos</code> to <code>pos + dir</code>.
 */
public class Line {
	private final Vector pos, dir;

	public Line(Vector pos, Vector dir) {
		this.pos = pos;
		this.dir = dir;
	}

	/**
	 * Steps along the longest axis: with n the largest of |dir.x|, |dir.y|, |dir.z|, the blocks
	 * are the n - 1 points pos + dir * s / n for s = 1 ... n - 1, floored. The blocks at the two
	 * ends are not part of it. A line of length 0 throws NegativeArraySizeException.
	 */
	public Vector[] getBlocks() {
		int n = Math.max(Math.abs(dir.getX()), Math.max(Math.abs(dir.getY()), Math.abs(dir.getZ())));
		Vector[] blocks = new Vector[n - 1];
		for (int s = 1; s < n; s++) {
			blocks[s - 1] = new Vector(step(pos.getX(), dir.getX(), s, n),
					step(pos.getY(), dir.getY(), s, n), step(pos.getZ(), dir.getZ(), s, n));
		}
		return blocks;
	}

	private static int step(int start, int d, int s, int n) {
		return (int) Math.floor(start + (double) d * s / n);
	}
}
