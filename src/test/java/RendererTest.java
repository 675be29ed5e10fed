/*
 * Draws single parts of the game screen with GameRenderer onto an offscreen image, then compares
 * sampled pixels with the sprites' placeholder colours. Each test starts from a black image and a
 * camera at 0, 0. The teardown clears auto mode, the active board and the overlay, which some
 * tests set on HG.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RendererTest {

	private Image image;
	private Graphics g;

	@Before
	public void blank() throws Exception {
		Phone.start();
		image = Image.createImage(GameUtil.screenWidth, GameUtil.screenHeight);
		g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
		// The map tests compare whole images, so the camera must start from the same place in
		// every test.
		Camera.pixelX = Camera.pixelY = 0;
	}

	@After
	public void reset() {
		HG.autoMode = false;
		HG.activeBoard = null;
		Overlay.active = false;
	}

	private int at(int x, int y) {
		return Phone.pixel(image, x, y);
	}

	private static int[] pixels(Image image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}

	@Test
	public void theMapRepeatsEveryTwentyTilesAlsoForANegativeCamera() {
		GameRenderer.drawMap(g);
		int[] home = pixels(image);
		// Camera offsets 200 apart must give the same picture, also when one is negative: -200
		// matches 0, and -35 matches 165.
		Camera.pixelX = Camera.pixelY = -200;
		GameRenderer.drawMap(g);
		assertArrayEquals(home, pixels(image));
		Camera.pixelX = Camera.pixelY = 165;
		GameRenderer.drawMap(g);
		int[] ahead = pixels(image);
		Camera.pixelX = Camera.pixelY = -35;
		GameRenderer.drawMap(g);
		assertArrayEquals(ahead, pixels(image));
	}

	@Test
	public void theBackHalfSitsBelowLeftAboveOrRightByDirection() throws Exception {
		// Offsets of the back half from the face for directions 0 to 3: below, left, above, right,
		// 18 pixels each. Samples are taken 4 pixels inside the half, so direction 1, for example,
		// is read at (46, 64).
		int[][] backAt = { { 0, 18 }, { -18, 0 }, { 0, -18 }, { 18, 0 } };
		for (int direction = 0; direction < 4; direction++) {
			// Each direction is drawn on a fresh black image, so an earlier back half cannot show
			// in the sample.
			blank();
			GameRenderer.drawToken(g, new Token(47, 60, direction, 0, 0), 60, 60, false, false);
			int x = 60 + backAt[direction][0] + 4, y = 60 + backAt[direction][1] + 4;
			assertEquals("direction " + direction, PlayTest.colour(60), at(x, y));
			assertEquals(PlayTest.colour(47), at(64, 64));
		}
	}

	@Test
	public void theSoftKeysFollowTheStateTheClosedBoardAndAutoMode() throws Exception {
		int keyY = GameUtil.screenHeight - GameUtil.spriteHeight(4) + 2;
		// In state 15 only the right key is drawn, unless auto mode adds the left one. In state 4
		// the left key appears only while the active board is open.
		GameRenderer.drawSoftKeys(g, 15);
		assertEquals(0, at(20, keyY));
		assertEquals(PlayTest.colour(4), at(GameUtil.screenWidth - 20, keyY));
		HG.autoMode = true;
		GameRenderer.drawSoftKeys(g, 15);
		assertEquals(PlayTest.colour(4), at(20, keyY));
		HG.autoMode = false;
		blank();
		HG.activeBoard = new Level();
		HG.activeBoard.open = false;
		GameRenderer.drawSoftKeys(g, 4);
		assertEquals(0, at(20, keyY));
		HG.activeBoard.open = true;
		GameRenderer.drawSoftKeys(g, 4);
		assertEquals(PlayTest.colour(4), at(20, keyY));
	}

	@Test
	public void aCardOnTheBoardGetsCornersAndArrowsWhenEffectsAreWaiting() {
		HG.activeBoard = new Level();
		HG.effects.removeAllElements();
		Card card = new Card(47, 48);
		card.tileX = card.tileY = 6;
		GameRenderer.drawCard(g, card);
		assertEquals(PlayTest.colour(40), at(60, 60));
		// This spot, two arrow widths left of the card at half its height, stays black until
		// effects wait. With two effects queued, sprite 21 shows there.
		assertEquals(0, at(60 - 2 * GameUtil.spriteWidth(21) + 2, 60 + card.getHeight() / 2));
		for (int i = 0; i < 2; i++)
			HG.effects.addElement(new Effect(100, 0, 0));
		GameRenderer.drawCard(g, card);
		assertEquals(PlayTest.colour(21), at(60 - 2 * GameUtil.spriteWidth(21) + 2, 60 + card.getHeight() / 2));
	}

	@Test
	public void aPileIsDrawnAsAStripOnTheCardLine() {
		CardPile pile = new CardPile();
		pile.cards.addElement(new Card(50, 51));
		pile.cards.addElement(new Card(52, 53));
		GameRenderer.scrollOffset = 0;
		GameRenderer.drawCardPile(g, pile);
		// The strip starts 3 pixels in, shifted by the scroll, and each card takes 21 pixels, so
		// the second card's face is read at x + 25.
		int x = 3 - GameRenderer.scrollOffset;
		assertEquals(PlayTest.colour(43), at(x + 1, GameRenderer.lineY + 1));
		assertEquals(PlayTest.colour(50), at(x + 4, GameRenderer.lineY + 4));
		assertEquals(PlayTest.colour(52), at(x + 21 + 4, GameRenderer.lineY + 4));
	}

	@Test
	public void aCentredTokenUsesTheLargeSprites() {
		GameRenderer.drawCenteredToken(g, new Token(47, 48, 0, 0, 0));
		// A centred token uses sprite 46 as its frame and the sprites 16 ids up as halves. Face 47
		// shows as 63 in the top half and back 48 as 64 in the bottom half.
		int x = GameUtil.screenWidth / 2, top = GameUtil.screenHeight / 2 - GameUtil.spriteHeight(46) / 2;
		assertEquals(PlayTest.colour(63), at(x, top + 8));
		assertEquals(PlayTest.colour(64), at(x, top + GameUtil.spriteHeight(46) / 2 + 8));
	}

	@Test
	public void anActiveOverlayIsDrawnAboveTheTokens() {
		// With no tokens or effects, only the overlay, sprite 45, is drawn near the centre.
		HG.tokens.removeAllElements();
		HG.effects.removeAllElements();
		Overlay.active = true;
		GameRenderer.drawTokensAndEffects(g);
		assertEquals(PlayTest.colour(45), at(GameUtil.screenWidth / 2 - 20, GameUtil.screenHeight / 2));
	}
}
