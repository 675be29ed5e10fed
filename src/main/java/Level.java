import java.util.Vector;

/** {@code Level} is the board being played: its size in tiles, whether it is open, its pending effects. */
public final class Level {
	public static int width;
	public static int height;

	public Vector pendingEffects = new Vector();
	boolean open = true;

	public boolean isOpen() {
		return open;
	}
}
