/** {@code Player} is one of the two players: portrait sprite, chips and whether it is their turn. */
public final class Player {
	public int portrait;
	public int chips;
	public boolean active;

	public Player(int portrait, int chips) {
		this.portrait = portrait;
		this.chips = chips;
	}
}
