/*
 * The game opens on main-menu screen 6 with seven items and item 0 selected. Down twice reaches
 * item 2, and up returns to item 1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void startsOnTheMainMenuAndUpAndDownMoveTheSelection() throws Exception {
		Phone.start();
		assertEquals(6, Phone.screen().screenId);
		assertEquals(7, Phone.screen().itemCount);
		assertEquals(0, Phone.selected());
		Phone.press(5, 5);
		assertEquals(2, Phone.selected());
		Phone.press(2);
		assertEquals(1, Phone.selected());
	}
}
