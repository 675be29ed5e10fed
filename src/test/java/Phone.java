import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Starts the game in the emulator without a display, as the phone does, and drives it. */
final class Phone {

	/** Starts the MIDlet once in this JVM, with the descriptor that the build writes. */
	static synchronized void start() throws Exception {
		if (HG.currentScreen() == null) {
			Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", "target/hg.jad", "HG" });
			for (int i = 0; i < 200 && HG.currentScreen() == null; i++)
				Thread.sleep(50);
			synchronized (HG.class) {
			}
		}
	}

	/** Presses keys: 2 up, 3 left, 4 right, 5 down, 6 fire, 7 and 8 soft keys. */
	static void press(int... keys) {
		for (int key : keys)
			synchronized (HG.class) {
				HG.key(key);
			}
	}

	/** Lets the loop run for a number of ticks. */
	static void ticks(int count) {
		for (int i = 0; i < count; i++)
			synchronized (HG.class) {
				HG.tick();
			}
	}

	/** Paints one frame of the game. */
	static Image frame() {
		Image image = Image.createImage(GameUtil.screenWidth, GameUtil.screenHeight);
		synchronized (HG.class) {
			HG.paint(image.getGraphics());
		}
		return image;
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	static MenuScreen screen() {
		return HG.currentScreen();
	}

	static int selected() {
		return (Integer) get(screen(), "selectedIndex");
	}

	/** A private field of the first commit's classes, read as the code keeps it. */
	static Object get(Object owner, String name) {
		try {
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner instanceof Class ? null : owner);
		} catch (Exception ex) {
			throw new AssertionError(ex);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(owner instanceof Class ? null : owner, value);
		} catch (Exception ex) {
			throw new AssertionError(ex);
		}
	}
}
