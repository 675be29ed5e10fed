/** {@code Camera} is the view on the board: its top-left corner and its centre, in pixels. */
public final class Camera {
	public static int pixelX;
	public static int pixelY;
	public static int tileX;
	public static int tileY;
}
