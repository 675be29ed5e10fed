/*
 * Drives the main menu, screen 6, through the headless emulator. Each test starts from a new
 * MenuScreen(6), moves with key codes, and checks screen ids, the selection, item texts and
 * private fields read by reflection. It also checks the settings and counters that HG.save and
 * HG.load keep.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {

	@Before
	public void mainMenu() throws Exception {
		Phone.start();
		synchronized (HG.class) {
			// The screen is set under the HG lock that Phone.press and Phone.ticks also hold, so
			// it does not interleave with key handling or ticks.
			HG.setScreen(new MenuScreen(6));
		}
	}

	private static void choose(int index) {
		// Each down press moves the selection one item, so the selection goes from 0 to the given
		// index.
		for (int i = 0; i < index; i++)
			Phone.press(5);
	}

	private static String text(int index) {
		return (String) Phone.get(Phone.screen().getItem(index), "text");
	}

	@Test
	public void mainMenuItemsOpenWhatTheyNameAndBackComesToTheSameItem() throws Exception {
		// Each pair is an item index and the screen id that fire on it opens; for example, item 2
		// opens screen 18. The right soft key must then return to screen 6 with the same item
		// selected.
		int[][] opens = { { 0, 17 }, { 2, 18 }, { 3, 7 }, { 4, 14 }, { 5, 5 } };
		for (int[] open : opens) {
			mainMenu();
			choose(open[0]);
			Phone.press(6);
			assertEquals(open[1], Phone.screen().screenId);
			Phone.press(8);
			assertEquals(6, Phone.screen().screenId);
			assertEquals(open[0], Phone.selected());
		}
	}

	@Test
	public void theLeftSoftKeyActivatesTheSelectedItem() {
		choose(5);
		Phone.press(7);
		assertEquals(5, Phone.screen().screenId);
		MenuScreen empty = new MenuScreen();
		synchronized (HG.class) {
			HG.setScreen(empty);
		}
		// With no items there is nothing to activate, so the left soft key is not consumed.
		assertFalse(empty.handleKey(7, false));
	}

	@Test
	public void theSelectionWrapsAtBothEnds() {
		// From item 0, up wraps to the last of the seven items, and down wraps back to 0.
		Phone.press(2);
		assertEquals(6, Phone.selected());
		Phone.press(5);
		assertEquals(0, Phone.selected());
	}

	@Test
	public void aLongScreenScrollsWithUpAndDown() {
		choose(3);
		Phone.press(6);
		Phone.ticks(20);
		assertTrue((Boolean) Phone.get(Phone.screen(), "canScrollDown"));
		assertFalse((Boolean) Phone.get(Phone.screen(), "canScrollUp"));
		int top = (Integer) Phone.get(Phone.screen(), "scrollPos");
		// After 20 ticks, one down press leaves the position 16 pixels lower, and up brings it
		// back to the top.
		Phone.press(5);
		Phone.ticks(20);
		assertEquals(top + 16, Phone.get(Phone.screen(), "scrollPos"));
		assertTrue((Boolean) Phone.get(Phone.screen(), "canScrollUp"));
		Phone.press(2);
		Phone.ticks(20);
		assertEquals(top, Phone.get(Phone.screen(), "scrollPos"));
	}

	@Test
	public void aboutShowsTheYearFirstAndTheVersionFourth() {
		choose(5);
		Phone.press(6);
		assertEquals("ABOUT", Phone.get(Phone.screen(), "title"));
		assertEquals("(c) 2010", text(0));
		assertEquals("A card game for two", text(1));
		assertEquals("1.0.0", text(3));
	}

	@Test
	public void statisticsShowTheCountersAndClearThemWhenABonusIsPositive() {
		synchronized (HG.class) {
			HG.stat1A = 3;
			HG.stat3C = 4;
			HG.bonusA = HG.bonusB = HG.bonusC = 0;
		}
		choose(4);
		Phone.press(6);
		assertEquals("Won: 3", text(1));
		assertEquals("Drawn: 4", text(13));
		// The left action is -1 while every bonus is zero. Once bonusB is positive it becomes 10,
		// which zeroes the counters and bonusB and rebuilds screen 14.
		assertEquals(-1, Phone.get(Phone.screen(), "leftAction"));
		Phone.press(7);
		assertEquals(3, HG.stat1A);

		Phone.press(8);
		HG.bonusB = 2;
		Phone.press(6);
		assertEquals(10, Phone.get(Phone.screen(), "leftAction"));
		Phone.press(7);
		assertEquals(14, Phone.screen().screenId);
		assertEquals("Won: 0", text(1));
		assertEquals(0, HG.bonusB);
		assertEquals(-1, Phone.get(Phone.screen(), "leftAction"));
	}

	@Test
	public void settingsStartFromTheDefaultsAndTheRecordStoreKeepsThem() {
		assertArrayEquals(MenuScreen.defaultSettings(), HG.settings);
		ByteItem sound = new ByteItem(21, (byte) 1, (byte) 0, (byte) 1);
		assertTrue(sound.handleKey(4));
		assertEquals(0, HG.settings[1]);
		assertTrue(sound.handleKey(3));
		assertTrue(sound.handleKey(3));
		assertEquals(0, HG.settings[1]);
		synchronized (HG.class) {
			HG.stat2B = 9;
			HG.bonusC = 1;
			// Saving, clearing the fields and loading again shows that settings and counters come
			// back from the record store.
			HG.save();
			HG.settings = null;
			HG.stat2B = HG.bonusC = 0;
			HG.load();
		}
		assertEquals(0, HG.settings[1]);
		assertEquals(9, HG.stat2B);
		assertEquals(1, HG.bonusC);
	}
}
