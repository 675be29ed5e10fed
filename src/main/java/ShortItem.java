import javax.microedition.lcdui.Graphics;

/** {@code ShortItem} shows a count out of a total: text id, count, total. */
public final class ShortItem extends MenuItem {
	private final String text;

	public ShortItem(int textId, short value, short total) {
		text = GameUtil.textById(textId) + ": " + value + " / " + total;
	}

	public void updateLayout() {
		height = GameUtil.lineHeight(0) + 4;
	}

	public void paint(Graphics g) {
		context.drawMessage(g, text, 0, Graphics.HCENTER | Graphics.VCENTER, 0, 0xFFFFFF, 0, false);
	}
}
