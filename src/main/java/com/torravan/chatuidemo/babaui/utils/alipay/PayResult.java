/*
 * Parses a payment result string into resultStatus and result by finding each "key={" prefix and
 * taking the braced text after it. A null or empty input leaves both fields null.
 */
package com.torravan.chatuidemo.babaui.utils.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果。PayTask.pay 返回的字符串形如
 * resultStatus={9000};memo={...};result={...}
 * resultStatus：9000 支付成功，8000 结果确认中，其余为失败（含用户取消）。
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	// 取 key={...} 花括号里的内容；值里可以含有分号，到 "};" 或最后一个 "}" 为止
	private String getValue(String content, String key) {
		String prefix = key + "={";
		int index = -1;
		int from = 0;
		while (true) {
			int found = content.indexOf(prefix, from);
			if (found < 0) {
				break;
			}
			// 必须是一项的开头，避免 "result" 匹配到 "resultStatus" 之类
			if (found == 0 || content.charAt(found - 1) == ';') {
				index = found;
				break;
			}
			from = found + 1;
		}
		if (index < 0) {
			return null;
		}
		// Example: in "resultStatus={9000};memo={};result={ok}" with key result, the match is the
		// one after ';'. No "};" follows it, so the last "}" ends the value, giving "ok".
		int start = index + prefix.length();
		int end = content.indexOf("};", start);
		if (end < 0) {
			end = content.lastIndexOf("}");
		}
		if (end < start) {
			return null;
		}
		return content.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
