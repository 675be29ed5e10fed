import javax.microedition.lcdui.Graphics;

/** {@code TextItem} is text broken into lines across the view, in a font and at an anchor. */
public final class TextItem extends MenuItem {
	private final String text;
	private final int anchor;
	private final int font;
	private String[] lines;

	public TextItem(String text) {
		this(text, Graphics.TOP | Graphics.HCENTER, 0);
	}

	public TextItem(String text, int anchor, int font) {
		this.text = text;
		this.anchor = anchor;
		this.font = font;
	}

	public TextItem(int textId, int anchor, int font) {
		this(GameUtil.textById(textId), anchor, font);
	}

	public void updateLayout() {
		lines = GameUtil.split(text, font, context.viewWidth);
		height = lines.length * GameUtil.lineHeight(font) + 2;
	}

	public void paint(Graphics g) {
		context.drawTextLines(g, lines, font, anchor, 0xFFFFFF, 0);
	}
}
