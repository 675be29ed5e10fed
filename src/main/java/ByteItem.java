/**
 * {@code ByteItem} shows and changes one settings byte: text id, index in the settings, lowest
 * and highest value. Left and right (and fire) step the value, wrapping, and save the settings.
 */
public final class ByteItem extends ActionItem {
	private final int index;
	private final byte min;
	private final byte max;

	public ByteItem(int textId, byte index, byte min, byte max) {
		super(textId, -1);
		this.index = index;
		this.min = min;
		this.max = max;
	}

	public boolean handleKey(int key) {
		if (key != 3 && key != 4)
			return false;
		int value = HG.settings[index] + (key == 3 ? -1 : 1);
		HG.settings[index] = (byte) (value < min ? max : value > max ? min : value);
		HG.save();
		return true;
	}

	public boolean activate() {
		return handleKey(4);
	}

	protected String label() {
		return text + ": " + HG.settings[index];
	}
}
