/*
 * A menu row with a centred white label over an 8-pixel bar: first grey across the whole width,
 * then green in proportion to value out of total.
 */
import javax.microedition.lcdui.Graphics;

/** {@code ProgressItem} is a labelled bar filled to value out of total: text id, value, total. */
public final class ProgressItem extends MenuItem {
	private final String text;
	private final int value;
	private final int total;

	public ProgressItem(int textId, int value, int total) {
		text = GameUtil.textById(textId);
		this.value = value;
		this.total = total;
	}

	public void updateLayout() {
		height = GameUtil.lineHeight(0) + 12;
	}

	public void paint(Graphics g) {
		context.drawCenteredText(g, text, 0, 0, 0, 0xFFFFFF, 0, MenuScreen.itemY + GameUtil.lineHeight(0) / 2);
		int barY = MenuScreen.itemY + GameUtil.lineHeight(0) + 2;
		g.setColor(0x404040);
		g.fillRect(MenuScreen.itemX, barY, MenuScreen.itemWidth, 8);
		g.setColor(0x40C040);
		// The green width is itemWidth * min(value, total) / total. For example, width 100, value
		// 3 and total 4 give 75. A value above total fills the bar, and a total of zero or less
		// draws no green.
		g.fillRect(MenuScreen.itemX, barY, total > 0 ? MenuScreen.itemWidth * Math.min(value, total) / total : 0, 8);
	}
}
