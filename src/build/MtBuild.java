import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the screen data /mt that MenuScreen.loadScreenData reads, from its readable source.
 * Source: "screen ID LAYOUT" starts a screen's record, each following line "TYPE INT ..." is one
 * of its rows, and "#" starts a comment. Output: the record count (highest id + 1), then per
 * record its layout and row count, and per row its length (ints + 3), its type and the ints.
 * Ids that no screen names get an empty record.
 */
public final class MtBuild {
    public static void main(String[] args) throws Exception {
        List<List<int[]>> screens = new ArrayList<>();
        List<Integer> layouts = new ArrayList<>();
        List<int[]> rows = null;
        for (String line : Files.readAllLines(new File(args[0]).toPath())) {
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            String[] words = line.split("\\s+");
            if (words[0].equals("screen")) {
                int id = Integer.parseInt(words[1]);
                while (screens.size() <= id) { screens.add(new ArrayList<>()); layouts.add(1); }
                rows = screens.get(id);
                layouts.set(id, Integer.parseInt(words[2]));
                continue;
            }
            int[] row = new int[words.length];
            for (int i = 0; i < words.length; i++) row[i] = Integer.parseInt(words[i]);
            rows.add(row);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(screens.size());
        for (int id = 0; id < screens.size(); id++) {
            out.writeByte(layouts.get(id));
            out.writeByte(screens.get(id).size());
            for (int[] row : screens.get(id)) {
                out.writeByte(row.length + 2);
                out.writeByte(row[0]);
                for (int i = 1; i < row.length; i++) out.writeInt(row[i]);
            }
        }
        File target = new File(args[1]);
        target.getParentFile().mkdirs();
        try (FileOutputStream file = new FileOutputStream(target)) { bytes.writeTo(file); }
    }
}
