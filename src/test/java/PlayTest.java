/*
 * Plays through the level page and a game in the headless emulator. Each test sets state 1, builds
 * the main menu and fires its first item to reach the level page, screen 17. It then checks HG,
 * CardHand, Selection and GameRenderer state and pixels sampled from painted frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {

	@Before
	public void levelPage() throws Exception {
		Phone.start();
		synchronized (HG.class) {
			GameUtil.setState(1);
			HG.setScreen(new MenuScreen(6));
		}
		Phone.press(6);
	}

	/** The colour of a sprite's placeholder, away from its border and frame number. */
	static int colour(int sprite) {
		Image image = Image.createImage(40, 40);
		GameUtil.drawSprite(image.getGraphics(), 0, 0, sprite);
		// Sampling at (2, 2) lets a pixel of a painted frame be matched to the sprite drawn there.
		return Phone.pixel(image, 2, 2);
	}

	@Test
	public void theLevelPageShowsTheCounterAndTheChosenLevelsPreview() {
		assertEquals(17, Phone.screen().screenId);
		assertTrue(Phone.screen().getItem(1) instanceof Menu);
		Phone.press(4);
		assertEquals(1, Menu.cursor);
		Image frame = Phone.frame();
		// Level 1's preview, sprite 80, covers the panel 10 pixels in. Left twice from 1 gives 0,
		// then 7, so there are eight levels: (0 + 8 - 1) % 8 = 7.
		assertEquals(colour(80), Phone.pixel(frame, Menu.panelX + 10, Menu.panelY + 10));
		Phone.press(3, 3);
		assertEquals(7, Menu.cursor);
	}

	@Test
	public void theIconStartsTheChosenLevelFromItsData() {
		// Right chooses level 1, then down and fire start it. The game enters state 5 with the
		// tokens, hand, deck, chips and board width that this level's data gives.
		Phone.press(4, 5, 6);
		assertEquals(5, GameUtil.getState());
		assertEquals(2, HG.tokens.size());
		assertEquals(9, CardHand.cards.size());
		assertEquals(5, HG.deck.size());
		assertEquals(120, HG.players[1].chips);
		assertEquals(24, Level.width);
		Image frame = Phone.frame();
		assertEquals(colour(31), Phone.pixel(frame, 3, 3));
		assertEquals(colour(29), Phone.pixel(frame, GameUtil.screenWidth - 3, 3));
	}

	@Test
	public void leftAndRightMoveTheHandWhoseStripScrollsWithOverflowArrows() {
		Phone.press(5, 6);
		Phone.frame();
		assertFalse((Boolean) Phone.get(GameRenderer.class, "hasLeftOverflow"));
		assertTrue((Boolean) Phone.get(GameRenderer.class, "hasRightOverflow"));
		// The nine right presses end on the last of the nine cards. Thirty frames then let the
		// strip scroll, so the left overflow arrow appears and the right one goes.
		Phone.press(4, 4, 4, 4, 4, 4, 4, 4, 4);
		assertEquals(8, CardHand.selected);
		for (int i = 0; i < 30; i++)
			Phone.frame();
		assertTrue(GameRenderer.scrollOffset > 0);
		assertTrue((Boolean) Phone.get(GameRenderer.class, "hasLeftOverflow"));
		assertFalse((Boolean) Phone.get(GameRenderer.class, "hasRightOverflow"));
		Phone.press(3);
		assertEquals(7, CardHand.selected);
	}

	@Test
	public void aChosenCardTurnsAmongItsOptionsAndGoesOnTheBoardWithItsEffectOnce() {
		Phone.press(5, 6, 4);
		Object card = CardHand.cards.elementAt(1);
		Phone.press(6);
		assertSame(card, HG.focusToken);
		assertEquals(8, GameUtil.getState());
		assertTrue(Selection.horizontalOptions.size() > 1);
		// Encodes a place as 100 * x + y; for example, tile (6, 3) gives 603. A single int
		// comparison then shows that right moved the token.
		int place = 100 * HG.focusToken.tileX + HG.focusToken.tileY;
		Phone.press(4);
		assertNotEquals(place, 100 * HG.focusToken.tileX + HG.focusToken.tileY);
		Phone.press(5);
		// Down turns the token to direction 1, unless its halves match and it stays at 0.
		assertEquals(HG.focusToken.isFixed() ? 0 : 1, HG.focusToken.direction);
		Token placed = HG.focusToken;
		Phone.press(6);
		assertEquals(2, HG.tokens.size());
		assertSame(placed, HG.tokens.elementAt(1));
		assertEquals(9, CardHand.cards.size());
		assertEquals(4, HG.deck.size());
		Effect effect = (Effect) HG.effects.elementAt(0);
		assertTrue(effect.active && HG.effectActive);
		// Two animation periods of frames end the effect. One more frame shows its frame counter
		// back at 0.
		for (int i = 0; i < 2 * GameUtil.animPeriod(100); i++)
			Phone.frame();
		assertFalse(effect.active || HG.effectActive);
		Phone.frame();
		assertEquals(0, effect.frame);
	}

	@Test
	public void theRightSoftKeyPutsTheCardBackThenLeaves() {
		Phone.press(5, 6, 6);
		// The first right soft key puts the card back and drops the focus. The second leaves the
		// game for the main menu.
		Phone.press(8);
		assertNull(HG.focusToken);
		assertEquals(5, GameUtil.getState());
		Phone.press(8);
		assertEquals(1, GameUtil.getState());
		assertEquals(6, Phone.screen().screenId);
	}
}
