/**
 * {@code Token} is a piece of two halves: the face at (tileX, tileY) and the back beside it in
 * the direction (0 below, 1 left, 2 above, 3 right).
 */
public class Token {

	/** One half of a token: its sprite. */
	public static final class Face {
		public final int spriteId;

		Face(int spriteId) {
			this.spriteId = spriteId;
		}
	}

	public Face faceSprite;
	public Face backSprite;
	public int direction;
	public int tileX;
	public int tileY;

	public Token(int face, int back, int direction, int tileX, int tileY) {
		faceSprite = new Face(face);
		backSprite = new Face(back);
		this.direction = direction;
		this.tileX = tileX;
		this.tileY = tileY;
	}

	/** A token with two equal halves looks the same in every direction, so it is not turned. */
	public boolean isFixed() {
		return faceSprite.spriteId == backSprite.spriteId;
	}

	/**
	 * Where a half sits inside its frame: in the pair frame on the board, or in the centred view
	 * (sprite 46, whose halves are the sprites 16 ids above).
	 */
	public int offsetX(boolean centred) {
		if (centred)
			return (GameUtil.spriteWidth(46) - GameUtil.spriteWidth(faceSprite.spriteId + 16)) / 2;
		return (GameUtil.spriteWidth(43) - GameUtil.spriteWidth(faceSprite.spriteId)) / 2;
	}

	public int offsetY(boolean centred) {
		if (centred)
			return (GameUtil.spriteHeight(46) / 2 - GameUtil.spriteHeight(faceSprite.spriteId + 16)) / 2;
		return (GameUtil.spriteHeight(42) - GameUtil.spriteHeight(faceSprite.spriteId)) / 2;
	}
}
