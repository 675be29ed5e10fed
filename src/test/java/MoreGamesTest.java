/*
 * Checks the more-games entry of the main menu against several property resources. Each test
 * points t.source at one resource and rebuilds the catalogue and the menu. It then presses keys
 * and watches the catalogue object, the menu entry's action, and the platform requests that the
 * emulator reports through its Message listener.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.microemu.app.ui.Message;

public class MoreGamesTest {

	private static final Vector<String> requests = new Vector<String>();

	@Before
	public void start() throws Exception {
		Phone.start();
		// Platform requests arrive as message texts. Clearing the list here drops the texts
		// recorded by earlier tests.
		Message.addListener((level, title, text, ex) -> requests.add(text));
		requests.clear();
	}

	/** Reads the catalogue from the given properties and shows a new main menu. */
	private static t catalogue(String source) {
		synchronized (HG.class) {
			t.source = source;
			MenuScreen.initMoreGames();
			HG.setScreen(new MenuScreen(6));
		}
		return (t) Phone.get(MenuScreen.class, "moreGames");
	}

	/** What the phone was asked to open; it answers on its own thread. */
	private static String requested() throws InterruptedException {
		// Polls every 50 ms, up to 40 times (two seconds in all), since the request is answered on
		// another thread.
		for (int i = 0; i < 40 && requests.isEmpty(); i++)
			Thread.sleep(50);
		return requests.toString();
	}

	private static int entryAction() {
		return (Integer) Phone.get(Phone.screen().getItem(1), "action");
	}

	@Test
	public void theEntryOpensTheCatalogueWhereLeftAndRightStepThroughTheGamesAndTheOperatorPage() {
		t games = catalogue("/mg");
		assertEquals(7, Phone.screen().itemCount);
		// With a catalogue the menu gains a seventh item whose action is 24578. A resource with a
		// direct link gives 24577 instead.
		assertEquals(24578, entryAction());
		assertEquals(3, games.count);
		assertEquals(0x102040, games.colors[0]);
		Phone.press(5, 6);
		assertTrue(MenuScreen.isMoreGamesShown());
		assertEquals(1, games.current);
		assertEquals("Puzzle Garden", games.lines[0]);
		// Right twice from game 1 reaches page 3, the operator page, because count is 3. Right
		// again wraps to 1, and left wraps back to 3.
		Phone.press(4, 4);
		assertEquals(3, games.current);
		assertEquals("Your operator", games.lines[0]);
		Phone.press(4);
		assertEquals(1, games.current);
		Phone.press(3);
		assertEquals(3, games.current);
		Phone.press(8);
		assertFalse(MenuScreen.isMoreGamesShown());
	}

	@Test
	public void aLongDescriptionScrollsAfterTheDelayAndAShortOneDoesNot() {
		t games = catalogue("/mg");
		Phone.press(5, 6);
		// After 30 ticks the first page's text has scrolled. After 50 ticks on the next page, its
		// text has not.
		Phone.ticks(30);
		assertTrue(games.scroll > 0);
		Phone.press(4);
		Phone.ticks(50);
		assertEquals(0, games.scroll);
		Phone.press(8);
	}

	@Test
	public void fireOnAGameAsksThePhoneToOpenItsLink() throws Exception {
		catalogue("/mg");
		// Down, fire, right, fire: the last fire, on game 2, asks the phone to open that game's
		// link.
		Phone.press(5, 6, 4, 6);
		assertTrue(requested().contains("http://localhost/games/2"));
		Phone.press(8);
	}

	@Test
	public void aPhoneWithoutBrowserShowsTheMessageWhichTheRightKeyCloses() {
		t games = catalogue("/mg-nobrowser");
		// With this resource the request fails, so the second fire shows the no-browser text. The
		// right key first closes the message, then the catalogue, and no request is recorded.
		Phone.press(5, 6, 6);
		assertTrue(games.messageShown);
		assertEquals("No browser", games.lines[0]);
		Phone.press(8);
		assertFalse(games.messageShown);
		assertTrue(MenuScreen.isMoreGamesShown());
		Phone.press(8);
		assertFalse(MenuScreen.isMoreGamesShown());
		assertTrue(requests.isEmpty());
	}

	@Test
	public void aDirectUrlMakesTheEntryOpenIt() throws Exception {
		catalogue("/mg-url");
		assertEquals(24577, entryAction());
		Phone.press(5, 6);
		assertFalse(MenuScreen.isMoreGamesShown());
		assertTrue(requested().contains("http://localhost/games"));
	}

	@Test
	public void withoutPropertiesThereIsNoEntry() {
		t games = catalogue("/none");
		// Without properties the state is -1 and no entry is added, so the menu keeps its six
		// items.
		assertEquals(-1, games.state);
		assertEquals(6, Phone.screen().itemCount);
	}

	@Test
	public void aBadColourEndsTheSetupBeforeTheCatalogueIsReady() {
		t games = catalogue("/mg-badcolour");
		// A bad colour leaves the state at 0. The entry then opens neither the catalogue nor a
		// link.
		assertEquals(0, games.state);
		assertEquals(24577, entryAction());
		Phone.press(5, 6);
		assertFalse(MenuScreen.isMoreGamesShown());
		assertTrue(requests.isEmpty());
	}
}
