package unnamed;

/**
 * Detection result that additionally carries a mirrored flag and two size values.
 */
public final class PatternResult extends BaseResult2 {

	private final boolean mirrored;
	private final int height;
	private final int width;

	/**
	 * @param bits
	 *            raw bits of the detected symbol
	 * @param points
	 *            points relevant to the result
	 */
	public PatternResult(rm bits, ResultPointArray[] points,
			boolean mirrored, int height, int width) {
		// The flag and sizes are stored as given, with no checks. Note that height comes before
		// width in the parameters.
		super(bits, points);
		this.mirrored = mirrored;
		this.height = height;
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public boolean isMirrored() {
		return mirrored;
	}
}
