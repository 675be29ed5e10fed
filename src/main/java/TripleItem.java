/** {@code TripleItem} is a menu entry whose action takes an argument: text id, action, argument. */
public final class TripleItem extends ActionItem {
	public TripleItem(int textId, int action, int arg) {
		super(textId, action);
		this.arg = arg;
	}
}
