/*
 * Static checks for user input (phone number, plate and car colour) using anchored regular
 * expressions. Also extracts the checkInfo field of a JSON reply into a CheckInfo via Gson.
 */
package cn.jalvidex.utils;

import cn.jalvidex.bean.CheckInfo;

import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StringUtil {

	/**
	 * Eleven digits, starting with 1.
	 */
	private static final Pattern PHONE_NUMBER = Pattern
			.compile("^[1]\\d{10}$");
	/**
	 * Seven characters: one CJK ideograph, one Latin letter, then five letters or digits.
	 */
	private static final Pattern CAR_CARD = Pattern
			.compile("^[\u4E00-\u9FA5]{1}[a-zA-Z]{1}[a-zA-Z0-9]{5}$");
	private static final String[] PROVINCE_PREFIXES = { "京", "津", "沪", "渝", "冀",
			"晋", "辽", "吉", "黑", "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘",
			"粤", "琼", "川", "贵", "云", "陕", "甘", "青", "藏", "桂", "蒙", "宁", "新" };

	private static final Pattern CAR_COLOR = Pattern
			.compile("^[\u4E00-\u9FA5]{1,5}$");

	public static boolean isPhoneNumberValid(String phone) {
		Matcher matcher = PHONE_NUMBER.matcher(phone);
		return matcher.matches();
	}

	/*
	 * 暂时只判断开头检测
	 */
	public static boolean isCarCardValid(String carCard) {
		Matcher matcher = CAR_CARD.matcher(carCard);
		if (matcher.matches()) {
			// The regex admits any ideograph first, so the prefix list narrows it down. "京A12345"
			// passes both checks.
			for (int i = 0; i < PROVINCE_PREFIXES.length; i++) {
				if (carCard.startsWith(PROVINCE_PREFIXES[i])) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	public static boolean isCarColorValid(String carColor) {
		Matcher matcher = CAR_COLOR.matcher(carColor);
		return matcher.matches();
	}

	public static CheckInfo getCheckInfo(JSONObject resultObject) {
		// optString does not throw when the key is absent.
		String checkInfoString = resultObject.optString("checkInfo");
		Gson gson = new Gson();
		CheckInfo checkInfo = gson.fromJson(checkInfoString, CheckInfo.class);
		return checkInfo;
	}

}
