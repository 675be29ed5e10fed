import java.util.Vector;

/**
 * {@code Selection} holds the focus token's choices: the ghosts of its possible places, the
 * places that left and right step through and the directions that up and down turn it to.
 */
public final class Selection {
	public static Vector selectedTokens;
	public static Vector horizontalOptions;
	public static Vector verticalOptions;
}
