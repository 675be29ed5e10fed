import javax.microedition.lcdui.Graphics;

/** {@code SpacerItem} is empty room of a height. */
public final class SpacerItem extends MenuItem {
	public SpacerItem(int height) {
		this.height = height;
	}

	public void paint(Graphics g) {
	}
}
