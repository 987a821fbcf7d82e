package app.ini;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * ini文件解析类
 */
public class IniParser {

	private static final String SEPARATOR = "=";

	/**
	 * 如果所有工作正常, sections里面保存配置文件里所有section和所有的键值对 <br>
	 *
	 */
	private HashMap sections;

	/**
	 * 搜到了一个键<br>
	 *
	 * @param line
	 *            当前行
	 * @return String 该键
	 */
	private String parseKey(String line) {
		if (line == null)
			return null;
		if (line.indexOf("->") == 0)
			return null;
		// The key is the text before the first '='. Neither side is trimmed, so "k = v" gives key
		// "k " and value " v".
		return line.substring(0, line.indexOf(SEPARATOR));
	}

	/**
	 * 搜到了一个Section<br>
	 *
	 * @param line
	 *            当前行
	 * @return String 被解析出来的section名
	 */
	private String parseSection(String line) {
		if (line == null)
			return null;
		if (line.indexOf("[") != 0)
			return null;
		if (!line.endsWith("]"))
			return null;

		// "[main]" yields "main".
		StringTokenizer st = new StringTokenizer(line, "[]");
		return st.nextToken();
	}

	/**
	 * 搜到了一个值<br>
	 *
	 * @param line
	 *            当前行
	 * @return String 被解析出来的value
	 */
	private String parseValue(String line) {
		if (line == null)
			return null;
		// The value is everything after the first '=', so "a=b=c" gives "b=c".
		return line.substring(line.indexOf(SEPARATOR) + 1, line.length());
	}

	 /**
	 * 注释行<br>
		 *
	 * @param line
	 *            当前行
	 * @return boolean 如果该行是注释行
	 */
	 private boolean isCommentLine(String line) {
		 // Lines starting with "->" are not discarded. load appends the rest of such a line to the
		 // previous key's value.
		 return (line.indexOf("->") == 0);
	 }
	/**
	 * 是否是键行<br>
	 *
	 * @param line
	 *            当前行
	 * @return boolean 如果该行是键行
	 */
	private boolean isKeyLine(String line) {
		return (parseKey(line) != null);
	}

	/**
	 * 是否是段行？<br>
	 *
	 * @param line
	 *            当前行
	 * @return boolean 如果该行是段行
	 */
	private boolean isSectionLine(String line) {
		return (parseSection(line) != null);
	}

	/**
	 * 读一个非空行，跳过空行，如果读到流末尾，返回null <br>
	 *
	 * @param reader
	 *            文本流
	 * @return String 读出来的一个非空行
	 *
	 * @exception Exception
	 *                读取有误
	 */
	private String readNonBlankLine(BufferedReader reader) throws Exception {
		String line;
		do {
			line = reader.readLine();
			if (line == null)
				return null;
		} while (line.trim().length() == 0);
		// Lines come back trimmed, so indentation never affects how a line is classified.
		return line.trim();
	}

	/**
	 * 读入一个Ini文件<br>
	 *
	 * @param file
	 *            ini配置文件
	 * @return HashMap 包含了配置文件的集合
	 *
	 * @exception Exception
	 *                文件解析错误
	 */
	public HashMap loadFile(File file) throws Exception {
		FileInputStream fis = new FileInputStream(file);
		HashMap hm = load(fis);
		fis.close();
		return hm;
	}

	/**
	 * 载入一个Ini<br>
	 *
	 * @param is
	 *            ini流
	 * @return HashMap 包含了配置文件的数据集合
	 *
	 * @exception Exception
	 *                数据流读取和解析过程中出现的错误
	 */
	public HashMap load(InputStream is) throws Exception {
		// Decodes with the platform default charset.
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader in = new BufferedReader(isr);
		sections = new HashMap();

		String line = readNonBlankLine(in);
		if (line == null) {
			return sections;
		}

		// 第一行必须是Section行，否则抛出异常
		if (!isSectionLine(line)) {
			throw new Exception("INI file's format error.");
		}
		String section = null;
		String key = null;
		// 第一行已经读完了
		while (line != null) {
			if (isSectionLine(line)) {
				section = parseSection(line);
				// A repeated section header starts a fresh map, dropping keys read under the
				// earlier one.
				sections.put(section, new HashMap());
			} else if (isKeyLine(line)) {
				key = parseKey(line);
				String value = parseValue(line);
				((HashMap) sections.get(section)).put(key, value);
			} else if (isCommentLine(line)) {
				// For example, "k=ab" followed by "->cd" stores "abcd" under k.
				StringBuffer sb = new StringBuffer().append((String) ((HashMap) sections.get(section)).get(key))
									.append(line.substring(2, line.length()));
				((HashMap) sections.get(section)).remove(key);
				((HashMap) sections.get(section)).put(key, sb.toString());
			}else {
				throw new Exception("INI file load error.");
			}
			line = readNonBlankLine(in);
		}
		in.close();
		isr.close();
		return sections;
	}
}
