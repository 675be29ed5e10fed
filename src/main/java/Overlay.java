import javax.microedition.lcdui.Graphics;

/** {@code Overlay} is a picture drawn in the middle of the board, above the tokens, while active. */
public final class Overlay {
	public static boolean active = false;

	public static void draw(Graphics g) {
		GameUtil.drawSpriteRegion(g, GameUtil.screenWidth / 2, GameUtil.screenHeight / 2, 45, 0, Graphics.HCENTER | Graphics.VCENTER);
	}
}
