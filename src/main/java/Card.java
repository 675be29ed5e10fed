import javax.microedition.lcdui.Graphics;

/**
 * {@code Card} is a token in a hand or a pile, drawn upright in its frame; played, it becomes
 * the focus token.
 */
public final class Card extends Token {

	public Card(int face, int back) {
		super(face, back, 0, 0, 0);
	}

	public int getWidth() {
		return GameUtil.spriteWidth(43);
	}

	public int getHeight() {
		return GameUtil.spriteHeight(43);
	}

	public int getX() {
		return tileX;
	}

	public int getY() {
		return tileY;
	}

	/** The card's extent on the board in tiles from its place: top, right, bottom, left. */
	public int[] getBounds() {
		return new int[] { 0, getWidth() / 10, getHeight() / 10, 0 };
	}

	public void draw(Graphics g, int x, int y, boolean selected) {
		GameRenderer.drawToken(g, this, x, y, false, false);
		if (selected)
			GameRenderer.drawCardHighlight(g, this, x, y);
	}
}
