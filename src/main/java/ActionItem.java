import javax.microedition.lcdui.Graphics;

/** {@code ActionItem} is a menu entry: its text, and the action that fire hands to HG. */
public class ActionItem extends MenuItem {
	protected String text;
	protected int action;
	protected int arg = -1;

	public ActionItem(int textId, int action) {
		text = GameUtil.textById(textId);
		this.action = action;
		big = true;
	}

	public void updateLayout() {
		height = GameUtil.lineHeight(0) + 8;
	}

	public boolean activate() {
		HG.handleAction(action, arg);
		return true;
	}

	/** The text shown. */
	protected String label() {
		return text;
	}

	/** The selected entry is wrapped into its box once it stands still; the others take one line. */
	public void paint(Graphics g) {
		paintHighlight(g);
		context.drawMessage(g, label(), 0, Graphics.HCENTER | Graphics.VCENTER, 1, isSelected() ? 0xFFFF80 : 0xFFFFFF, 0, isSelected());
	}
}
