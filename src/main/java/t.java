import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * {@code t} is the "more games" catalogue, loaded by name: the moregames.* properties that the
 * game ships in /mg (with the manifest behind them), the games numbered from 1 with the operator
 * page last, and the layout of the page shown: banner, text lines in their clip, scroll and delay.
 */
public class t {
	public Hashtable props;
	public int state = 0;
	public String url;
	public int count = 0;
	public int current = 1;
	public int nameId;
	public boolean hookImages = false;
	public String visitText;
	public String backText;
	public boolean platformRequest = true;
	public boolean exitApp = false;
	public int[] colors = new int[6];

	public boolean messageShown = false;
	public String[] lines;
	public int delay;
	public int scroll;
	public int clipX, clipY, clipW, clipH;
	public Image banner;
	public Image arrows;
	public int imageWidth;
	public int imageHeight;

	/** The resource that holds the shipped properties. */
	static String source = "/mg";

	/** Reads the shipped properties; false when there are none. */
	public boolean load() {
		return GameUtil.readTable(source, props) && !props.isEmpty();
	}

	/** A property, else the manifest attribute of that name. */
	public String getProperty(String key) {
		if (key == null)
			return null;
		String value = (String) props.get(key);
		return value != null ? value : HG.midlet.getAppProperty(key);
	}

	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	private boolean isOperator(int i) {
		return i == count && getProperty("moregames.operator.name") != null;
	}

	private String prefix(int i) {
		return isOperator(i) ? "moregames.operator" : "moregames.game." + i;
	}

	/** The name of game i (the operator page's, last); with hooked images only a game with a link. */
	public String getGame(int i) {
		String name = getProperty(prefix(i) + ".name");
		if (hookImages && !isOperator(i) && isBlank(link(i)))
			return null;
		return name;
	}

	private String link(int i) {
		String link = getProperty(prefix(i) + ".link");
		return link != null ? link : getProperty(getProperty(prefix(i) + ".link.jad.key"));
	}

	private static Image image(String path) {
		try {
			return path == null ? null : Image.createImage(path);
		} catch (Exception ex) {
			return null;
		}
	}

	/** Lays out the current page: its banner, its name and description in the text clip. */
	public void reset() {
		if (arrows == null) {
			arrows = image(getProperty("moregames.arrows"));
			imageWidth = arrows == null ? 0 : arrows.getWidth() / 6;
			imageHeight = arrows == null ? GameUtil.lineHeight(2) : arrows.getHeight();
		}
		banner = image(getProperty(prefix(current) + ".image"));
		int bannerHeight = banner == null ? 0 : banner.getHeight();
		clipX = 4;
		clipW = GameUtil.screenWidth - 8;
		if (isOperator(current)) {
			clipY = 5;
			clipH = GameUtil.screenHeight - imageHeight - bannerHeight - clipY;
		} else {
			clipY = 5 + bannerHeight + 5;
			clipH = GameUtil.screenHeight - imageHeight - clipY;
		}
		String name = getProperty(prefix(current) + ".name");
		String desc = getProperty(prefix(current) + ".desc");
		lines = GameUtil.split(desc == null ? name : name + "\n" + desc, 2, clipW);
		scroll = 0;
		delay = 2000;
	}

	/** Asks the phone to open game i's link; shows the no-browser message when it can't. */
	public void openGame(int i) {
		try {
			if (HG.midlet.platformRequest(link(i)))
				HG.exitGame();
		} catch (Exception ex) {
			showMessage(getProperty("moregames.text.nobrowser"));
		}
	}

	public void showMessage(String text) {
		messageShown = true;
		clipX = 4;
		clipW = GameUtil.screenWidth - 8;
		clipY = 5;
		clipH = GameUtil.screenHeight - imageHeight - clipY;
		lines = GameUtil.split(text, 2, clipW);
		scroll = 0;
		delay = 2000;
	}
}
