/*
 * Re-indents a JSON string in one character scan, breaking lines after braces, brackets and commas
 * and indenting four spaces per nesting level. Quoted strings are copied unchanged. isNumeric
 * separately tests for plain decimal numbers.
 */
package app.common;

import java.util.regex.Pattern;

/**
 * JSON数据格式化,美观排版打印
 * 
 */
public class JsonPrettyPrinter {
	private static String INDENT = "    ";

	/**
	 * 排版打印JSON数据
	 * 
	 * @param jsonObjString
	 *            JSON对象
	 * @return 经格式化后的JSON数据
	 */
	public static String formatJson(String jsonObjString) {
		StringBuffer stringBuffer = new StringBuffer();
		char c;
		int indentCount = 0, length = jsonObjString.length();
		boolean inString = false, escaped = false;
		for (int i = 0; i < length; i++) {
			c = jsonObjString.charAt(i);
			// Inside a string every character is copied. The escaped flag stops the character
			// after a backslash from closing the string.
			if (inString) {
				stringBuffer.append(c);
				if (escaped) {
					escaped = false;
				} else if (c == '\\') {
					escaped = true;
				} else if (c == '"') {
					inString = false;
				}
				continue;
			}
			if (c == '"') {
				inString = true;
			}

			switch (c) {
			case '{':
			case '[':
				// An opening brace or bracket right after a colon moves to its own line at the
				// current indent. The test i - 1 > 0 leaves the first two characters out of this
				// check.
				if (i - 1 > 0 && jsonObjString.charAt(i - 1) == ':') {
					stringBuffer.append('\n');
					stringBuffer.append(buildIndent(indentCount));
				}

				stringBuffer.append(c);
				stringBuffer.append('\n');
				indentCount++;
				stringBuffer.append(buildIndent(indentCount));
				break;
			case '}':
			case ']':
				stringBuffer.append('\n');
				indentCount--;
				stringBuffer.append(buildIndent(indentCount));
				stringBuffer.append(c);
				// The newline is left out when a comma follows, so the comma stays on the closer's
				// line. It is also left out at the very end of the input.
				if (i + 1 < length && jsonObjString.charAt(i + 1) != ',') {
					stringBuffer.append('\n');
				}
				break;
			case ',':
				stringBuffer.append(c);
				stringBuffer.append('\n');
				stringBuffer.append(buildIndent(indentCount));
				break;
			default:
				stringBuffer.append(c);
				break;
			}
		}

		return stringBuffer.toString();
	}

	/**
	 * 计算缩进
	 * 
	 * @param indentCount
	 *            缩进数量
	 * @return 缩进空白字符串
	 */
	private static String buildIndent(int indentCount) {
		StringBuffer stringBuffer = new StringBuffer();
		for (int k = 0; k < indentCount; k++) {
			stringBuffer.append(INDENT);
		}
		return stringBuffer.toString();
	}

	/**
	 * 是否纯数字
	 * 
	 * @param str
	 *            欲判断的字符串
	 * @return 测试结果,如果是纯数字返回true,否则返回false
	 */
	public static boolean isNumeric(String str) {
		// Accepts digits with an optional fractional part: 12 and 12.5 pass, while -1, .5 and 1e3
		// do not.
		Pattern pattern = Pattern.compile("^[0-9]+(\\.[0-9]+)?$");
		return pattern.matcher(str).matches();
	}

}
