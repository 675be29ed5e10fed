import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * {@code Menu} is the level page of screens 17 and 18: the counter "n / count" between two arrows
 * and the chosen level's preview, drawn by GameRenderer.drawMenuPage. Left and right choose the
 * level.
 */
public final class Menu extends MenuItem {
	/** The level shown, and the level chosen. */
	public static int cursor = 0;
	public static int selected = 0;
	/** Per level: its number, and 1 when it is open. */
	public static int[][] cells = new int[0][];
	public static int state = 0;
	public static int originX, originY;
	public static int panelX, panelY;
	public static int[] textBox;

	public Menu(int count, int value) {
		cells = new int[count][];
		for (int i = 0; i < count; i++)
			cells[i] = new int[] { i, 1 };
		cursor = selected = value;
		state = 1;
		big = true;
	}

	public void updateLayout() {
		height = GameUtil.spriteHeight(13) + GameUtil.spriteHeight(79) + 8;
	}

	public boolean handleKey(int key) {
		if (key != 3 && key != 4)
			return false;
		cursor = (cursor + (key == 3 ? cells.length - 1 : 1)) % cells.length;
		selected = cursor;
		return true;
	}

	/** Runs a command on a level: OK starts it. */
	public static void execute(int level, Command command) {
		if (command.getCommandType() == Command.OK)
			HG.handleAction(11, level);
	}

	public void paint(Graphics g) {
		originX = MenuScreen.itemX + (MenuScreen.itemWidth - GameUtil.spriteWidth(79)) / 2;
		originY = MenuScreen.itemY + 2;
		panelX = originX;
		panelY = originY + GameUtil.spriteHeight(13) + 4;
		GameRenderer.drawMenuPage(g);
	}
}
