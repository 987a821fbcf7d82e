/*
 * Keeps an INI-style configuration in memory as a map from section name to a map of key to value
 * string, filled by IniParser and written back as text. Loading from a path or a stream replaces
 * the whole map with the parser's result, and setValue, getValue and the has/get methods then read
 * and change it. Saving writes a "[section]" header, then key=value lines, each ending in CRLF,
 * with a blank line after each section. Sections and keys come out in HashMap order, not in the
 * order they were added or read.
 */
package app.ini;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;

/**
 * These classes can help read and write ini file.
 */
public class IniFile {
	/**
	 * Maps each section name to a HashMap of key to raw value; stored values keep any '>'
	 * characters until getValue strips them.
	 */
	private HashMap sections = null;

	private IniParser parser = null;

	public IniFile() {
		sections = new HashMap();
	}

	public static void main(String[] args) {
		IniFile ini = new IniFile();
		ini.setValue("Student Name", "001",
				"Zhangsandfgsdfgsdfgdsfgdsfgdfsgsdfgsdfgsdfgsdgasdfasdfasdfasdddddddddddddddddddfffffffffffffffffffaweeeeeeeeeeeeeeeeeeefffffffffffffffffffasdf");
		ini.setValue("Student Name", "002", "Wangwu");
		ini.setValue("Student Age", "zhangsan", "23");
		ini.setValue("Student Age", "chenqi", "23");
		System.out.println(("\n".getBytes()[0]));
		try {
			ini.saveToPath("c:/111.ini");
		}
		catch (Exception ex) {
		}
	}

	public void initParser() {
		parser = new IniParser();
	}

	/**
	 * Puts a fresh empty map under the name, so calling it for a section that already exists drops
	 * all of that section's keys.
	 */
	public void addSection(String section) {
		sections.put(section, new HashMap());
	}

	/**
	 * Returns null both for a missing section and for one with no keys, because toStringArray
	 * turns an empty array into null.
	 */
	public String[] getKeys(String section) {
		if (!this.hasSection(section))
			return null;
		return this.toStringArray(((HashMap) sections.get(section)).keySet()
				.toArray());
	}

	public String[] getSections() {
		return this.toStringArray(sections.keySet().toArray());
	}

	/**
	 * Returns null for a missing section or key; otherwise returns the stored value with every '>'
	 * removed and surrounding whitespace trimmed.
	 */
	public String getValue(String section, String key) {
		if (!this.hasKey(section, key))
			return null;
		return this.removeGreaterThan((String) ((HashMap) sections.get(section))
				.get(key));
	}

	public boolean hasKey(String section, String key) {
		if (!this.hasSection(section)) {
			return false;
		}
		return ((HashMap) sections.get(section)).containsKey(key);
	}

	public boolean hasSection(String section) {
		return sections.containsKey(section);
	}

	public void loadFromStream(InputStream is) {
		parser = new IniParser();
		try {
			sections = parser.load(is);
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

	/**
	 * A missing file is first created empty, and the parser reads an empty file as zero sections.
	 * Errors are printed, and the current map is kept because the assignment only happens after a
	 * successful parse.
	 */
	public void loadFromPath(String path) {
		File ini = new File(path);
		if (!ini.exists()) {
			try {
				ini.createNewFile();
			} catch (Exception ex) {
				System.out.println(ex.toString());
			}
		}
		parser = new IniParser();
		try {
			sections = parser.loadFile(ini);
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

	public void setValue(String section, String key, String value) {
		// 有节
		if (this.hasSection(section)) {
			// 有键就删除
			if (this.hasKey(section, key)) {
				((HashMap) sections.get(section)).remove(key);
			}
			((HashMap) sections.get(section)).put(key, value);
		}
		// 无节创建
		else {
			this.addSection(section);
			((HashMap) sections.get(section)).put(key, value);
		}
	}

	/**
	 * @param path
	 *            输出文件
	 *
	 * @exception Exception
	 *                错误
	 */
	public void saveToPath(String path) throws Exception {
		FileWriter fw = new FileWriter(path);
		// The local array shadows the sections field, so the map is reached below through
		// this.sections; a null array, which means no sections, writes an empty file.
		String[] sections = this.getSections();
		String[] keys;
		for (int i = 0; sections != null && i < sections.length; i++) {
			fw.write("[" + sections[i] + "]");
			fw.write("\r\n");
			keys = this.getKeys(sections[i]);
			if (keys != null) {
				for (int j = 0; j < keys.length; j++) {
					// Writes the raw stored value, so '>' characters are kept even though getValue
					// would strip them.
					fw.write(keys[j] + "="
							+ (String) ((HashMap) this.sections.get(sections[i]))
									.get(keys[j]));
					fw.write("\r\n");
				}
			}
			fw.write("\r\n");
		}
		fw.close();
	}

	/**
	 * 把IniFile容器里的值保存到指定的流里<br>
	 *
	 * @exception Exception
	 *                错误
	 */
	public void saveToStream(OutputStream out) throws Exception {
		// Closing this PrintWriter at the end also closes the caller's stream.
		PrintWriter w = new PrintWriter(out);
		String[] sections = this.getSections();
		String[] keys;
		for (int i = 0; sections != null && i < sections.length; i++) {
			w.write("[" + sections[i] + "]");
			w.write("\r\n");
			keys = this.getKeys(sections[i]);
			if (keys != null) {
				for (int j = 0; j < keys.length; j++) {
					w.write(keys[j]
							+ "="
							+ (String) ((HashMap) this.sections.get(sections[i]))
									.get(keys[j]));
					w.write("\r\n");
				}
			}
			w.write("\r\n");
		}
		w.close();
	}

	/**
	 * Copies the text before each '>' and drops the '>' itself, then trims. Example: " a>b "
	 * appends " a", keeps "b ", and returns "ab".
	 */
	private String removeGreaterThan(String data) {
		StringBuffer sb = new StringBuffer();
		int i;
		while ((i = data.indexOf(">")) != -1) {
			sb.append(data.substring(0, i));
			data = data.substring(i + 1);
		}
		return sb.append(data).toString().trim();
	}

	private String[] toStringArray(Object[] o) {
		if (o.length == 0)
			return null;
		String[] n = new String[o.length];
		for (int i = 0; i < n.length; i++) {
			n[i] = o[i].toString();
		}
		return n;
	}
}
