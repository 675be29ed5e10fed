import java.util.Vector;

/** {@code CardHand} is the player's hand: its cards and the selected one. */
public final class CardHand {
	public static Vector cards = new Vector();
	public static int selected = 0;
}
