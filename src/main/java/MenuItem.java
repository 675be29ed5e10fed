import javax.microedition.lcdui.Graphics;

/** {@code MenuItem} is one entry of a MenuScreen: it measures, paints, takes keys and activates. */
public abstract class MenuItem {
	public MenuScreen context;
	public int height;
	/** A big item is selected whole: up and down jump from one to the next. */
	public boolean big;

	public void updateLayout() {
	}

	public boolean activate() {
		return false;
	}

	public boolean handleKey(int key) {
		return false;
	}

	public abstract void paint(Graphics g);

	protected boolean isSelected() {
		return context != null && context.getSelectedItem() == this;
	}

	/** Draws the highlight behind the selected item. */
	protected void paintHighlight(Graphics g) {
		if (isSelected())
			GameUtil.drawPanel(g, MenuScreen.itemX, MenuScreen.itemY + 1, MenuScreen.itemWidth, height - 2, 3, 60, GameUtil.colorById(24));
	}
}
