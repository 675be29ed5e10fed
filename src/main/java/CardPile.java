import java.util.Vector;

/** {@code CardPile} is a pile of cards with a selected one, drawn as a strip. */
public final class CardPile {
	public Vector cards = new Vector();
	public int selected = 0;
}
