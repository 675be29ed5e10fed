import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * {@code HG} is the MIDlet that the phone starts. It loads the data, runs the loop on a
 * full-screen canvas, carries out the menu actions, keeps the settings and statistics in the
 * record store, and builds and moves the play screen's state that GameRenderer draws.
 */
public class HG extends MIDlet {

	/** The running MIDlet. */
	public static MIDlet midlet;

	private static MenuScreen screen;
	private static int shownScreenId = -1;

	/** Settings bytes, kept in the record store. */
	public static byte[] settings;

	public static int stat1A, stat1B, stat1C, stat2A, stat2B, stat2C, stat3A, stat3B, stat3C;
	public static int bonusA, bonusB, bonusC;

	// Play state
	public static Player[] players = new Player[2];
	public static Vector deck = new Vector();
	public static Vector tokens = new Vector();
	public static Vector effects = new Vector();
	public static Token focusToken;
	public static Level activeBoard;
	public static boolean effectActive;
	public static boolean autoMode;
	public static boolean fastMode;
	public static int scrollY;

	/** The chosen place and direction of the focus token. */
	private static int placeIndex, directionIndex;

	private static final int STATE_HAND = 5;
	private static final int STATE_PLACE = 8;

	protected void startApp() {
		if (midlet == null) {
			midlet = this;
			Loop loop = new Loop();
			Display.getDisplay(this).setCurrent(loop);
			new Thread(loop).start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		save();
	}

	/** The full-screen canvas that ticks, paints and takes the keys. */
	static final class Loop extends Canvas implements Runnable {
		Loop() {
			setFullScreenMode(true);
		}

		public void run() {
			synchronized (HG.class) {
				GameUtil.screenWidth = getWidth();
				GameUtil.screenHeight = getHeight();
				start();
			}
			while (midlet != null) {
				synchronized (HG.class) {
					tick();
				}
				repaint();
				serviceRepaints();
				try {
					Thread.sleep(50);
				} catch (InterruptedException ex) {
				}
			}
		}

		protected void paint(Graphics g) {
			synchronized (HG.class) {
				HG.paint(g);
			}
		}

		protected void keyPressed(int keyCode) {
			int key = -1;
			if (keyCode == -6)
				key = 7;
			else if (keyCode == -7)
				key = 8;
			else {
				switch (getGameAction(keyCode)) {
				case UP: key = 2; break;
				case LEFT: key = 3; break;
				case RIGHT: key = 4; break;
				case DOWN: key = 5; break;
				case FIRE: key = 6; break;
				}
			}
			synchronized (HG.class) {
				key(key);
			}
		}
	}

	/** Loads the data and shows the main menu. */
	static void start() {
		GameUtil.load();
		LevelList.load();
		MenuScreen.loadScreenData();
		load();
		MenuScreen.initMoreGames();
		GameRenderer.computeLayout();
		GameRenderer.buildTileGrid();
		Effects.reset();
		MenuScreen first = new MenuScreen();
		first.showDefaultScreen();
		screen = first;
	}

	static void tick() {
		if (screen.screenId != shownScreenId) {
			shownScreenId = screen.screenId;
			MenuScreen.onScreenShown(shownScreenId);
		}
		if (GameUtil.getState() >= STATE_HAND)
			return;
		if (MenuScreen.isMoreGamesShown())
			MenuScreen.scrollMoreGames();
		else
			screen.updateScroll();
	}

	static void paint(Graphics g) {
		if (screen == null)
			return;
		GameUtil.resetGraphics(g);
		if (GameUtil.getState() >= STATE_HAND) {
			GameRenderer.drawMap(g);
			GameRenderer.drawTokensAndEffects(g);
			GameRenderer.drawSelection(g);
			GameRenderer.drawHud(g);
			GameRenderer.drawBottomCorners(g);
			GameRenderer.drawScrollHints(g);
			GameRenderer.drawSparkles(g);
			GameRenderer.drawSidebar(g);
			GameRenderer.drawOverflowArrows(g);
			GameRenderer.drawSoftKeys(g, GameUtil.getState());
		} else if (MenuScreen.isMoreGamesShown()) {
			MenuScreen.paintMoreGames(g);
		} else {
			MenuScreen.paintBackground(g, screen);
			MenuScreen.paintScreen(g, screen);
			MenuScreen.paintSoftKeys(g, screen);
		}
	}

	/** Takes a key: 2 up, 3 left, 4 right, 5 down, 6 fire, 7 left and 8 right soft key. */
	static void key(int key) {
		if (GameUtil.getState() >= STATE_HAND)
			playKey(key);
		else if (MenuScreen.isMoreGamesShown())
			MenuScreen.moreGamesKey(key == 6 ? 7 : key);
		else
			screen.handleKey(key, false);
	}

	public static MenuScreen currentScreen() {
		return screen;
	}

	public static void setScreen(MenuScreen newScreen) {
		MenuScreen.onScreenHidden(screen.screenId);
		screen = newScreen;
	}

	/**
	 * Carries out an action. Actions 0x1000 + id open screen id with history, 0x6000 + n are the
	 * more-games actions; 1 goes back, 10 clears the statistics, 11 and 12 start a level (the
	 * argument, or the level page's when it is -1).
	 */
	public static void handleAction(int action, int arg) {
		switch (action >> 12) {
		case 1:
			screen.showScreen(action & 0xFFF, arg);
			return;
		case 6:
			MenuScreen.handleMoreGamesAction(action & 0xFFF);
			return;
		}
		switch (action) {
		case 1:
			screen.popScreen();
			break;
		case 10:
			stat1A = stat1B = stat1C = stat2A = stat2B = stat2C = stat3A = stat3B = stat3C = 0;
			bonusA = bonusB = bonusC = 0;
			save();
			screen.setScreen(14, -1, false);
			break;
		case 11:
		case 12:
			startLevel(arg >= 0 ? arg : Menu.cursor);
			break;
		}
	}

	/** Back with an empty history: to the main menu. */
	public static void goBack() {
		if (screen.screenId != 6)
			screen.showDefaultScreen();
	}

	public static void exitGame() {
		save();
		MIDlet running = midlet;
		midlet = null;
		running.notifyDestroyed();
	}

	// ---- Record store: record 1 the settings, record 2 the statistics

	static void load() {
		try {
			RecordStore store = RecordStore.openRecordStore("hg", true);
			if (store.getNumRecords() < 2) {
				store.closeRecordStore();
				settings = MenuScreen.defaultSettings();
				save();
				return;
			}
			settings = store.getRecord(1);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(2)));
			stat1A = in.readInt(); stat1B = in.readInt(); stat1C = in.readInt();
			stat2A = in.readInt(); stat2B = in.readInt(); stat2C = in.readInt();
			stat3A = in.readInt(); stat3B = in.readInt(); stat3C = in.readInt();
			bonusA = in.readInt(); bonusB = in.readInt(); bonusC = in.readInt();
			store.closeRecordStore();
		} catch (Exception ex) {
			settings = MenuScreen.defaultSettings();
		}
	}

	static void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			int[] values = { stat1A, stat1B, stat1C, stat2A, stat2B, stat2C, stat3A, stat3B, stat3C, bonusA, bonusB, bonusC };
			for (int i = 0; i < values.length; i++)
				out.writeInt(values[i]);
			byte[] stats = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("hg", true);
			if (store.getNumRecords() < 2) {
				store.addRecord(settings, 0, settings.length);
				store.addRecord(stats, 0, stats.length);
			} else {
				store.setRecord(1, settings, 0, settings.length);
				store.setRecord(2, stats, 0, stats.length);
			}
			store.closeRecordStore();
		} catch (Exception ex) {
		}
	}

	// ---- Play

	/**
	 * Builds the state of a level from its data: board size, the two players' portraits and
	 * chips, the hand size, the tokens on the board (x, y, face, back, direction) and the deck
	 * (face, back).
	 */
	static void startLevel(int level) {
		int[] data = LevelList.levels[level];
		Level.width = data[0];
		Level.height = data[1];
		players[0] = new Player(data[2], data[3]);
		players[1] = new Player(data[4], data[5]);
		players[0].active = true;
		tokens.removeAllElements();
		effects.removeAllElements();
		deck.removeAllElements();
		CardHand.cards.removeAllElements();
		int i = 8;
		for (int t = 0; t < data[7]; t++, i += 5)
			tokens.addElement(new Token(data[i + 2], data[i + 3], data[i + 4], data[i], data[i + 1]));
		for (; i + 1 < data.length; i += 2)
			deck.addElement(new Card(data[i], data[i + 1]));
		for (int c = 0; c < data[6]; c++)
			deal();
		CardHand.selected = 0;
		focusToken = null;
		effectActive = false;
		activeBoard = new Level();
		lookAt(Level.width * 5, Level.height * 5);
		GameRenderer.computeLayout();
		GameRenderer.buildTileGrid();
		GameUtil.setState(STATE_HAND);
	}

	/** Moves the next card of the deck into the hand. */
	private static void deal() {
		if (deck.size() > 0) {
			CardHand.cards.addElement(deck.elementAt(0));
			deck.removeElementAt(0);
		}
	}

	/** Centres the camera on a point of the board, in pixels. */
	private static void lookAt(int x, int y) {
		Camera.tileX = x;
		Camera.tileY = y;
		Camera.pixelX = x - GameUtil.screenWidth / 2;
		Camera.pixelY = y - GameUtil.screenHeight / 2;
	}

	private static final int[][] NEIGHBOURS = { { -4, 0 }, { 4, 0 }, { 0, -4 }, { 0, 4 } };

	/** The free places beside the tokens on the board, as ghost tokens of the focus token. */
	private static Vector freePlaces() {
		Vector places = new Vector();
		for (int t = 0; t < tokens.size(); t++) {
			Token token = (Token) tokens.elementAt(t);
			for (int n = 0; n < NEIGHBOURS.length; n++) {
				int x = token.tileX + NEIGHBOURS[n][0], y = token.tileY + NEIGHBOURS[n][1];
				boolean free = x >= 0 && y >= 0 && x + 4 <= Level.width && y + 4 <= Level.height;
				for (int o = 0; o < tokens.size() && free; o++) {
					Token other = (Token) tokens.elementAt(o);
					free = Math.abs(other.tileX - x) >= 4 || Math.abs(other.tileY - y) >= 4;
				}
				for (int p = 0; p < places.size() && free; p++) {
					Token place = (Token) places.elementAt(p);
					free = place.tileX != x || place.tileY != y;
				}
				if (free)
					places.addElement(new Token(focusToken.faceSprite.spriteId, focusToken.backSprite.spriteId, 0, x, y));
			}
		}
		return places;
	}

	/** Puts the focus token on the chosen place and direction, and the camera on it. */
	private static void moveFocus() {
		Token place = (Token) Selection.horizontalOptions.elementAt(placeIndex);
		focusToken.tileX = place.tileX;
		focusToken.tileY = place.tileY;
		focusToken.direction = ((Integer) Selection.verticalOptions.elementAt(directionIndex)).intValue();
		lookAt(10 * place.tileX, 10 * place.tileY);
	}

	static void playKey(int key) {
		int count = CardHand.cards.size();
		if (focusToken == null) {
			switch (key) {
			case 3:
				if (CardHand.selected > 0)
					CardHand.selected--;
				break;
			case 4:
				if (CardHand.selected < count - 1)
					CardHand.selected++;
				break;
			case 6:
			case 7:
				if (count == 0 || tokens.size() == 0)
					break;
				focusToken = (Token) CardHand.cards.elementAt(CardHand.selected);
				Vector places = freePlaces();
				if (places.size() == 0) {
					focusToken = null;
					break;
				}
				Selection.horizontalOptions = places;
				Selection.selectedTokens = places;
				Selection.verticalOptions = new Vector();
				for (int d = 0; d < 4; d++)
					Selection.verticalOptions.addElement(new Integer(d));
				placeIndex = 0;
				directionIndex = 0;
				moveFocus();
				GameUtil.setState(STATE_PLACE);
				break;
			case 8:
				leaveGame();
				break;
			}
			return;
		}
		int places = Selection.horizontalOptions.size();
		switch (key) {
		case 3:
		case 4:
			placeIndex = (placeIndex + (key == 3 ? places - 1 : 1)) % places;
			moveFocus();
			break;
		case 2:
		case 5:
			if (!focusToken.isFixed()) {
				directionIndex = (directionIndex + (key == 2 ? 3 : 1)) % 4;
				moveFocus();
			}
			break;
		case 6:
		case 7:
			tokens.addElement(focusToken);
			effects.addElement(new Effect(100, focusToken.tileX, focusToken.tileY));
			effectActive = true;
			CardHand.cards.removeElement(focusToken);
			deal();
			if (CardHand.selected >= CardHand.cards.size() && CardHand.selected > 0)
				CardHand.selected--;
			endChoice();
			break;
		case 8:
			endChoice();
			break;
		}
	}

	/** Ends the focus token's choice and goes back to the hand. */
	private static void endChoice() {
		focusToken = null;
		Selection.selectedTokens = null;
		Selection.horizontalOptions = null;
		Selection.verticalOptions = null;
		GameUtil.setState(STATE_HAND);
	}

	static void leaveGame() {
		activeBoard = null;
		GameUtil.setState(1);
		setScreen(new MenuScreen(6));
	}
}
