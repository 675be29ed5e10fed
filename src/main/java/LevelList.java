import java.util.Hashtable;

/** {@code LevelList} holds the levels' data, read from the resource /lv (line "n=numbers" for level n). */
public final class LevelList {
	public static int[][] levels = new int[0][];

	public static void load() {
		Hashtable table = new Hashtable();
		GameUtil.readTable("/lv", table);
		levels = new int[table.size()][];
		for (int i = 0; i < levels.length; i++)
			levels[i] = GameUtil.ints((String) table.get(Integer.toString(i)));
	}
}
