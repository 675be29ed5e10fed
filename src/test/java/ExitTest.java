/*
 * Up wraps to the last main-menu entry, and firing it clears HG.midlet.
 */
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExitTest {

	@Test
	public void exitClosesTheGame() throws Exception {
		Phone.start();
		Phone.press(2, 6);
		assertNull(HG.midlet);
	}
}
