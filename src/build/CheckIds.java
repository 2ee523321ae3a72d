/*
 * Checks resource ids in two R.java files against each other. Each file is scanned line by line
 * into a map from "class.field" to its numeric value. Every key in the second (packed) map is then
 * compared with the same key in the first. Each mismatch is printed to standard error, and any
 * mismatch makes the process exit with status 1.
 */
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build check: every resource id that aapt packed for com.rd.wlc must be the id that the project's
 * R.java gives it. Usage: java CheckIds.java <project R.java> <aapt R.java>
 */
public class CheckIds {

	private static final Pattern CLASS = Pattern.compile("class\\s+(\\w+)");
	/**
	 * Requires whitespace after int and a single hex or decimal literal before the semicolon, so
	 * int[] fields with brace initialisers never match.
	 */
	private static final Pattern FIELD = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");

	private static Map<String, Long> read(String path) throws Exception {
		Map<String, Long> ids = new HashMap<String, Long>();
		// The last class line seen names the fields after it, so a field inside a nested class id
		// gets a key such as "id.name"; fields before any class line get an empty prefix.
		String type = "";
		for (String line : Files.readAllLines(Paths.get(path))) {
			Matcher c = CLASS.matcher(line);
			if (c.find()) {
				type = c.group(1);
			}
			Matcher f = FIELD.matcher(line);
			if (f.find()) {
				String v = f.group(2);
				ids.put(type + "." + f.group(1), v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v));
			}
		}
		return ids;
	}

	public static void main(String[] args) throws Exception {
		Map<String, Long> project = read(args[0]);
		Map<String, Long> packed = read(args[1]);
		int wrong = 0;
		for (Map.Entry<String, Long> e : packed.entrySet()) {
			// Keys missing from the project file are skipped, so only ids present in both files
			// can fail the check.
			Long want = project.get(e.getKey());
			if (want != null && !want.equals(e.getValue())) {
				System.err.println("R." + e.getKey() + ": packed 0x" + Long.toHexString(e.getValue())
						+ ", R.java 0x" + Long.toHexString(want) + " (pin it in res/values/public.xml)");
				wrong++;
			}
		}
		if (wrong > 0) {
			System.exit(1);
		}
	}
}
