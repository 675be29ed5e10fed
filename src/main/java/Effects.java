import javax.microedition.lcdui.Graphics;

/**
 * {@code Effects} holds the menu's falling particles: x, y and sprite of each, the fall speed, and
 * whether one has just hit the figure at the bottom left.
 */
public final class Effects {
	public static final int[][] particles = new int[6][3];
	public static int speed = 2;
	public static boolean hit = false;

	/** Scatters the particles above the top of the screen. */
	public static void reset() {
		for (int i = 0; i < particles.length; i++) {
			particles[i][0] = GameUtil.random(GameUtil.screenWidth - GameUtil.spriteWidth(10));
			particles[i][1] = -GameUtil.random(GameUtil.screenHeight);
			particles[i][2] = i % 2 == 0 ? 10 : 11;
		}
		hit = false;
	}

	public static void paintFront(Graphics g) {
		for (int i = 0; i < particles.length; i++)
			GameUtil.drawSprite(g, particles[i][0], particles[i][1], particles[i][2]);
	}
}
