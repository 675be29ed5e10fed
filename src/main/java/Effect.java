/** {@code Effect} is an animation (sprite id) played once on the board at a tile. */
public final class Effect {
	public int id;
	public int tileX;
	public int tileY;
	public boolean active;
	public int frame;
	public int tick;
	public int value;

	public Effect(int id, int tileX, int tileY) {
		this.id = id;
		this.tileX = tileX;
		this.tileY = tileY;
		active = true;
	}
}
