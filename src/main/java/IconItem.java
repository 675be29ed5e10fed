/*
 * A big menu entry that shows only a sprite. Its height is the sprite's height plus 6. It paints
 * the selection highlight, then the sprite centred across the item's width on its centre row. Fire
 * passes the stored action and argument to HG.handleAction.
 */
import javax.microedition.lcdui.Graphics;

/** {@code IconItem} is a sprite that hands its action and argument to HG on fire. */
public final class IconItem extends MenuItem {
	private final int sprite;
	private final int action;
	private final int arg;

	public IconItem(int sprite, int action) {
		// Without an argument, -1 is passed to HG.handleAction.
		this(sprite, action, -1);
	}

	public IconItem(int sprite, int action, int arg) {
		this.sprite = sprite;
		this.action = action;
		this.arg = arg;
		big = true;
	}

	public void updateLayout() {
		height = GameUtil.spriteHeight(sprite) + 6;
	}

	public boolean activate() {
		HG.handleAction(action, arg);
		return true;
	}

	public void paint(Graphics g) {
		paintHighlight(g);
		GameUtil.drawSpriteRegion(g, MenuScreen.itemX + MenuScreen.itemWidth / 2, MenuScreen.itemCenterY, sprite, 0, Graphics.HCENTER | Graphics.VCENTER);
	}
}
