import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * {@code GameUtil} holds the screen size, the game state, the texts, fonts, sprites and images,
 * and draws them. The art is a placeholder: each sprite is a blank block of the size that the
 * table /sp gives, with its frame number written on each frame.
 */
public final class GameUtil {

	public static int screenWidth = 176;
	public static int screenHeight = 220;

	/** Game state: 0 before any game, 1 menus, 2 help, 5 choosing a card, 8 placing a token. */
	private static int state = 0;

	private static final Random generator = new Random();
	private static final Hashtable texts = new Hashtable();
	private static final Hashtable images = new Hashtable();
	private static final Font[] fonts = {
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE),
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL)
	};

	/** Colours by index: 10 and 11 title and its shadow, 17 and 18 level counter, 24 panel fill. */
	private static final int[] colors = new int[25];
	static {
		colors[10] = 0xFFFFFF;
		colors[11] = 0x202020;
		colors[17] = 0xFFFF80;
		colors[18] = 0x000000;
		colors[24] = 0x305080;
	}

	/** Per sprite id: frame width, frame height, frame count; null where the table has none. */
	private static int[][] sprites = new int[128][];
	private static Image[] spriteImages = new Image[128];

	/** Loads the texts (/tx) and the sprite table (/sp). */
	public static void load() {
		readTable("/tx", texts);
		Hashtable table = new Hashtable();
		readTable("/sp", table);
		for (int id = 0; id < sprites.length; id++) {
			String size = (String) table.get(Integer.toString(id));
			if (size != null)
				sprites[id] = ints(size);
		}
	}

	public static int getState() {
		return state;
	}

	public static void setState(int newState) {
		state = newState;
	}

	public static InputStream openResource(String name) {
		return GameUtil.class.getResourceAsStream(name);
	}

	/**
	 * Reads the "key=value" lines of a UTF-8 resource into the table; blank lines and lines that
	 * start with "#" are skipped. False when the resource is missing.
	 */
	public static boolean readTable(String name, Hashtable into) {
		InputStream in = openResource(name);
		if (in == null)
			return false;
		try {
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			StringBuffer line = new StringBuffer();
			for (int c = reader.read(); ; c = reader.read()) {
				if (c == '\n' || c == -1) {
					String text = line.toString().trim();
					int eq = text.indexOf('=');
					if (eq > 0 && !text.startsWith("#"))
						into.put(text.substring(0, eq).trim(), text.substring(eq + 1).trim());
					line.setLength(0);
					if (c == -1)
						break;
				} else if (c != '\r') {
					line.append((char) c);
				}
			}
			reader.close();
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/** The whole numbers in a string of numbers separated by spaces. */
	public static int[] ints(String text) {
		Vector numbers = new Vector();
		int start = -1;
		for (int i = 0; i <= text.length(); i++) {
			boolean space = i == text.length() || text.charAt(i) == ' ';
			if (!space && start < 0)
				start = i;
			if (space && start >= 0) {
				numbers.addElement(text.substring(start, i));
				start = -1;
			}
		}
		int[] result = new int[numbers.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = Integer.parseInt((String) numbers.elementAt(i));
		return result;
	}

	public static String textById(int id) {
		return (String) texts.get(Integer.toString(id));
	}

	public static String processTitle(String title) {
		return title.toUpperCase();
	}

	public static int parseNumber(String text, boolean hex) {
		return Integer.parseInt(text.trim(), hex ? 16 : 10);
	}

	public static int colorById(int index) {
		return colors[index];
	}

	/** A random number from 0 to n - 1. */
	public static int random(int n) {
		return n > 0 ? generator.nextInt(n) : 0;
	}

	/** Asks the phone to open the url. */
	public static void openUrl(String url) {
		try {
			HG.midlet.platformRequest(url);
		} catch (Exception ex) {
		}
	}

	/** The manifest's value of the attribute that the key names. */
	public static String appProperty(String key) {
		return key == null ? null : HG.midlet.getAppProperty(key);
	}

	public static Command getCommand(int textId) {
		return new Command(textById(textId), Command.OK, 1);
	}

	// ---- Fonts and text

	public static Font font(int id) {
		return fonts[id];
	}

	public static int lineHeight(int font) {
		return fonts[font].getHeight();
	}

	public static int stringWidth(String text, Font font) {
		return font.stringWidth(text);
	}

	/**
	 * Draws text at the anchor, which may also be Graphics.VCENTER; effect 1 draws the shadow
	 * colour one pixel down and right first.
	 */
	public static void drawText(Graphics g, int x, int y, String text, int font, int anchor, int effect, int color, int shadowColor) {
		if (text == null)
			return;
		Font f = fonts[font];
		g.setFont(f);
		if ((anchor & Graphics.HCENTER) != 0)
			x -= f.stringWidth(text) / 2;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= f.stringWidth(text);
		if ((anchor & Graphics.VCENTER) != 0)
			y -= f.getHeight() / 2;
		else if ((anchor & Graphics.BOTTOM) != 0)
			y -= f.getHeight();
		if (effect != 0) {
			g.setColor(shadowColor);
			g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(color);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** Where the text breaks into lines no wider than width: start and end of each line. */
	private static int[] breakLines(String text, Font f, int width) {
		Vector ends = new Vector();
		int start = 0;
		while (start < text.length()) {
			int end = start;
			int lastSpace = -1;
			while (end < text.length() && text.charAt(end) != '\n') {
				if (text.charAt(end) == ' ')
					lastSpace = end;
				if (f.substringWidth(text, start, end - start + 1) > width && end > start) {
					if (lastSpace > start)
						end = lastSpace;
					break;
				}
				end++;
			}
			ends.addElement(new int[] { start, end });
			start = end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\n') ? end + 1 : end;
		}
		int[] result = new int[ends.size() * 2];
		for (int i = 0; i < ends.size(); i++) {
			int[] pair = (int[]) ends.elementAt(i);
			result[2 * i] = pair[0];
			result[2 * i + 1] = pair[1];
		}
		return result;
	}

	/** The text broken into lines no wider than width in the font. */
	public static String[] split(String text, int font, int width) {
		if (text == null)
			return new String[0];
		int[] breaks = breakLines(text, fonts[font], width);
		String[] lines = new String[breaks.length / 2];
		for (int i = 0; i < lines.length; i++)
			lines[i] = text.substring(breaks[2 * i], breaks[2 * i + 1]);
		return lines;
	}

	/**
	 * Lays the text out in the box: x, y, width, height, effect, colour, shadow colour, then the
	 * start and end of each line. drawLines draws it centred in the box.
	 */
	public static int[] wrapLines(int[] lines, String text, int x, int y, int width, int height, int effect, int color, int shadowColor) {
		int[] breaks = breakLines(text, fonts[0], width);
		lines = new int[7 + breaks.length];
		lines[0] = x;
		lines[1] = y;
		lines[2] = width;
		lines[3] = height;
		lines[4] = effect;
		lines[5] = color;
		lines[6] = shadowColor;
		System.arraycopy(breaks, 0, lines, 7, breaks.length);
		return lines;
	}

	public static void drawLines(Graphics g, int[] lines, String text, int font) {
		int lineHeight = lineHeight(font);
		int count = (lines.length - 7) / 2;
		int y = lines[1] + (lines[3] - count * lineHeight) / 2;
		g.setClip(lines[0], lines[1], lines[2], lines[3]);
		for (int i = 0; i < count; i++) {
			int end = Math.min(lines[8 + 2 * i], text.length());
			int start = Math.min(lines[7 + 2 * i], end);
			drawText(g, lines[0] + lines[2] / 2, y + i * lineHeight, text.substring(start, end), font, Graphics.TOP | Graphics.HCENTER, lines[4], lines[5], lines[6]);
		}
	}

	// ---- Graphics state

	public static void resetGraphics(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setFont(fonts[0]);
		g.setColor(0);
	}

	public static void setBackgroundColor(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	// ---- Sprites and images

	public static boolean isValidSprite(int id) {
		return id >= 0 && id < sprites.length && sprites[id] != null;
	}

	public static boolean hasSprite(int id) {
		return isValidSprite(id);
	}

	/** Frame width of a sprite; 0 for a sprite that the table lacks. */
	public static int spriteWidth(int id) {
		return isValidSprite(id) ? sprites[id][0] : 0;
	}

	/** Frame height of a sprite; 0 for a sprite that the table lacks. */
	public static int spriteHeight(int id) {
		return isValidSprite(id) ? sprites[id][1] : 0;
	}

	public static int frameWidth(int id, int frame) {
		return spriteWidth(id);
	}

	public static int frameHeight(int id, int frame) {
		return spriteHeight(id);
	}

	/** Frame count of a sprite, the period of its animation. */
	public static int animPeriod(int id) {
		return isValidSprite(id) ? sprites[id][2] : 1;
	}

	/** The placeholder strip of a sprite's frames: a blank block for each, with its number. */
	private static Image spriteImage(int id) {
		if (spriteImages[id] == null) {
			int w = spriteWidth(id), h = spriteHeight(id), frames = animPeriod(id);
			Image image = Image.createImage(w * frames, h);
			Graphics g = image.getGraphics();
			for (int f = 0; f < frames; f++) {
				g.setColor((id * 0x2F4B1D) & 0x7F7F7F | 0x303030);
				g.fillRect(f * w, 0, w, h);
				g.setColor(0xE0E0E0);
				g.drawRect(f * w, 0, w - 1, h - 1);
				if (frames > 1)
					drawText(g, f * w + w / 2, h / 2, Integer.toString(f), 2, Graphics.HCENTER | Graphics.VCENTER, 0, 0xFFFFFF, 0);
			}
			spriteImages[id] = image;
		}
		return spriteImages[id];
	}

	public static void drawSprite(Graphics g, int x, int y, int id) {
		if (isValidSprite(id))
			g.drawImage(spriteImage(id), x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static void drawSpriteFrame(Graphics g, int x, int y, int id, int frame) {
		drawSpriteRegion(g, x, y, id, frame, Graphics.TOP | Graphics.LEFT);
	}

	/** Draws one frame at the anchor; a frame the sprite lacks is not drawn. */
	public static void drawSpriteRegion(Graphics g, int x, int y, int id, int frame, int anchor) {
		if (isValidSprite(id) && frame >= 0 && frame < animPeriod(id))
			g.drawRegion(spriteImage(id), frame * spriteWidth(id), 0, spriteWidth(id), spriteHeight(id), Sprite.TRANS_NONE, x, y, anchor);
	}

	/** Draws a panel: the fill colour at the given opacity in percent (none for -1), and the
	 * sprite's first four frames at its corners. */
	public static void drawPanel(Graphics g, int x, int y, int w, int h, int id, int opacity, int color) {
		if (color != -1 && w > 0) {
			int[] row = new int[w];
			for (int i = 0; i < w; i++)
				row[i] = (opacity * 255 / 100) << 24 | color;
			for (int r = 0; r < h; r++)
				g.drawRGB(row, 0, w, x, y + r, w, 1, true);
		}
		drawSpriteFrame(g, x, y, id, 0);
		drawSpriteFrame(g, x + w - spriteWidth(id), y, id, 1);
		drawSpriteFrame(g, x, y + h - spriteHeight(id), id, 2);
		drawSpriteFrame(g, x + w - spriteWidth(id), y + h - spriteHeight(id), id, 3);
	}

	/** Draws the sprite repeated across the width. */
	public static void drawSpriteBox(Graphics g, int x, int y, int w, int id) {
		for (int bx = 0; bx < w && spriteWidth(id) > 0; bx += spriteWidth(id))
			drawSpriteFrame(g, x + bx, y, id, 0);
	}

	/** Draws a number from the sprite's digit frames 0 to 9. */
	public static void drawNumber(Graphics g, int x, int y, int value, int anchor, int id) {
		String digits = Integer.toString(value);
		int w = spriteWidth(id);
		if ((anchor & Graphics.HCENTER) != 0)
			x -= digits.length() * w / 2;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= digits.length() * w;
		for (int i = 0; i < digits.length(); i++) {
			char c = digits.charAt(i);
			if (c >= '0' && c <= '9')
				drawSpriteFrame(g, x + i * w, y, id, c - '0');
		}
	}

	/** A full-screen placeholder image: a blank of one colour. */
	public static Image getImage(int id) {
		Image image = (Image) images.get(new Integer(id));
		if (image == null) {
			image = Image.createImage(screenWidth, screenHeight);
			Graphics g = image.getGraphics();
			g.setColor((id * 0x1F3B5D) & 0x3F3F3F);
			g.fillRect(0, 0, screenWidth, screenHeight);
			images.put(new Integer(id), image);
		}
		return image;
	}

	public static void drawImage(Graphics g, Image image) {
		g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
}
