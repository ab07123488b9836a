/*
 * Parses reply text into a result string, a call status code or a balance list. getResultByAstgo
 * extracts the payload, and the other two methods interpret it.
 */
package com.evnonor.platform;

import java.util.ArrayList;
import java.util.List;

/**
 * 艾斯特利返回数据解析类
 */
public class Astgo {

	/**
	 * 从艾斯特利返回的内容中截取结果部分
	 * @param content
	 * @return 内容为空时返回"-1"，解析出错时返回null
	 */
	public static String getResultByAstgo(String content) {
		String result;
		if (content == null || content.length() == 0) {
			result = "-1";
		} else {
			result = content;

			try {
				// With a body marker, text is taken from a fixed 32 characters past the marker's
				// start up to </body>, then cut at the first # and the first <br>. Without one,
				// the text after the first = is kept, so "ret=1#x" becomes "ret=1" and then "1".
				int pos1 = result.indexOf("<body style=");
				int pos2 = result.indexOf("</body>");

				if (pos1 != -1) {
					if (pos2 != -1) {
						// If the skipped offset runs past </body> or the end of the text,
						// substring throws and the method returns null.
						result = content.substring(pos1+32, pos2);
					} else {
						result = content.substring(pos1+32);
					}

					//去掉后面的：errtype
					pos1 = result.indexOf("#");
					if (pos1 != -1) {
						result = result.substring(0, pos1);
					}

					//去掉<br>及其后面的内容
					pos1 = result.indexOf("<br>");
					if (pos1 != -1) {
						result = result.substring(0, pos1);
					}
				} else {

					//去掉后面的：errtype
					pos1 = result.indexOf("#");
					if (pos1 != -1) {
						result = content.substring(0, pos1);
					}

					//去掉<br>及其后面的内容
					pos1 = result.indexOf("<br>");
					// result is still a prefix of content here, so positions found in result are
					// valid in content.
					if (pos1 != -1) {
						result = content.substring(0, pos1);
					}

					//去掉=及其前面的内容
					pos1 = result.indexOf("=");
					if (pos1 != -1) {
						result = result.substring(pos1 + 1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}

		return result;
	}

	/**
	 * 分析艾斯特利返回的调用结果
	 * @param content
	 * @return ERR1~ERR3返回-3，成功返回1，其他返回-99999
	 */
	public static int parserAstgoCall(String content) {
		int ret = -99999;
		if (content != null && content.length() > 0) {
			if (content != null && content.length() > 0) {
				String responseStr = getResultByAstgo(content);
				// ERR codes are tested before "1" because "ERR1" also contains "1" and would
				// otherwise count as success.
				if (responseStr != null && responseStr.indexOf("ERR1") != -1) {
					ret = -3;
				} else if (responseStr != null && responseStr.indexOf("ERR2") != -1) {
					ret = -3;
				} else if (responseStr != null && responseStr.indexOf("ERR3") != -1) {
					ret = -3;
				} else if (responseStr != null && responseStr.indexOf("1") != -1) {
					ret = 1;
				}
			}
		}
		return ret;
	}

	/**
	 * 分析艾斯特利返回的余额数据资料
	 * @param content
	 * @return
	 */
	public static List<String> parserAstgoBalance(String content) {
		List<String> result = new ArrayList<String>();
		try {
			String balance = getResultByAstgo(content);
			// Empty content yields "-1" from getResultByAstgo, which passes this check and gives
			// ["0", "-1"].
			if (balance == null || balance.indexOf("err2") != -1 || balance.indexOf("ERR2") != -1) {
				String code = "-1";
				result.add(code);
				result.add("0");
			} else {
				String code = "0";
				result.add(code);//StatusCode

				balance = balance.trim();
				String money = balance;
				if (balance.length() > 0) {
					// The amount is truncated, not rounded, to two decimals: "12.345元" gives
					// "12.34", "12.5" stays "12.5", and "12." becomes "12.0".
					int pos = balance.indexOf(".");
					if (pos != -1) {
						money = balance.substring(0, pos);//余额的元
						//最多保留两位小数
						String m1 = "0";
						if (balance.length() > (pos + 2)) {
							m1 = balance.substring(pos + 1, pos + 3);
						} else if (balance.length() > (pos + 1)) {
							m1 = balance.substring(pos + 1, pos + 2);
						}

						money = money + "." + m1;
					}
				}

				int yuanPos = money.indexOf("元");
				if (yuanPos != -1) {
					money = money.substring(0, yuanPos);
				}

				result.add(money);//余额的元
			}

		} catch (Exception e) {
			// If an exception is thrown, the list may hold only the code.
			e.printStackTrace();
		}

		return result;
	}
}
