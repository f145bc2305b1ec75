/*
 * Static helpers that turn raw quote numbers and market codes into display text. Numeric helpers
 * mostly divide the raw value (by 100, 1000, 10^4 or 10^8), round it through NumberUtil.getNumA
 * and show zero as "--". Market helpers map exchange codes such as XSHG and XSHE and the short
 * forms SS, SH and SZ to one another or to char codes. The only shared field is the DecimalFormat
 * used by getPrice(double).
 */
package com.garvetix.appmodule.chart.util;

import android.text.TextUtils;

import com.garvetix.applibs.until.ZfLog;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MarketUtil {
	/***
	 * 行情数据转换
	 * 
	 * @param values
	 * @return
	 */
	public static String changeData(String values) {
		// The raw value is in hundredths, and NumberUtil.parseFloat yields 0 on bad input, which
		// then shows as "--". Example: "1234567" → 12345.67, which is ≥ 10000, so it becomes
		// 1.2345 and prints as "1.2万".
		float quotesData = (float) (NumberUtil.parseFloat(values) / 100.0);
		if (quotesData == 0) {
			return "--";
		} else if (quotesData < 10000) {
			return NumberUtil.getNumA(quotesData, 0);
		} else {
			return NumberUtil.getNumA(quotesData / 10000, 1) + "万";
		}
	}

	/***
	 * 行情数据转换
	 * 
	 * @param values
	 * @return
	 */
	public static String changeDataValue(String values) {
		float quotesData = (float) (NumberUtil.parseFloat(values) / 100.0);
		// The BigDecimal is built from the float's exact binary value and truncated toward zero,
		// so below 10000 the result is the integer part, e.g. raw 99999 → 999.99 → "999".
		BigDecimal b = new BigDecimal(quotesData);
		values = b.setScale(0, BigDecimal.ROUND_DOWN).toString();

		if (quotesData == 0) {
			return "--";
		} else if (quotesData < 10000) {
			return values;
		} else {
			return NumberUtil.getNumA(quotesData / 10000, 1) + "万";
		}
	}

	/***
	 * 行情交易所转换
	 * 
	 * @param type
	 * @return
	 */
	public static String changeMarketValue(String type) {
		// indexOf matches the code anywhere in the string, so "ABC.XSHG" yields SH. An exact "SS"
		// also maps to SH, any other text is returned unchanged, and a null type throws
		// NullPointerException.
		if (type.indexOf("XSHG") != -1) {// 上海
			return "SH";
		} else if (type.indexOf("XSHE") != -1) {// 深圳
			return "SZ";
		} else if (type.equals("SS")) {// 上海
			return "SH";
		}
		return type;
	}

	public static double getInOutNum(long value) {
		// Divides by 100, rounds to a whole number as text, then parses it back, e.g. 12345 →
		// 123.45 → "123" → 123.0.
		return Double.valueOf(NumberUtil.getNumA((double) value / 100, 0));
	}

	public static String getPrice(double value) {
		if (value == 0) {
			return "--";
		}
		// The pattern 0.00# always keeps two decimals and shows a third only when it is non-zero,
		// e.g. 12.5 → "12.50" and 12.345 → "12.345".
		return numberFormat.format(value);
	}

	public static String getPB(String value) {
		// Scales down by 1000, then formats with NumberUtil's default 0.00 pattern; non-numeric
		// text parses as 0 and gives "0.00".
		return NumberUtil.formatNumber("" + (NumberUtil.parseDouble(value) / 1000));
	}

	public static String getPrice(double value, boolean change) {
		if (value == 0) {
			return "--";
		}
		// change selects three decimals instead of two.
		return NumberUtil.getNumA(value, change ? 3 : 2);
	}

	public static String getPriceAdd(double value, boolean change) {
		String pricechange = NumberUtil.getNumA(Double.valueOf(value), change ? 3 : 2);

		// Only strictly positive values get a plus sign; negatives already carry a minus from
		// formatting, and zero stays unsigned rather than "--".
		pricechange = value > 0 ? "+" + pricechange : pricechange;
		return pricechange;
	}

	public static String getPriceAdd(String value, boolean change) {
		if (TextUtils.isEmpty(value)) {
			return value;
		}
		// A percent sign is stripped before parsing and appended again at the end, e.g. "1.2%"
		// with change false → "+1.20%". Non-numeric text throws NumberFormatException, since
		// Double.parseDouble is not wrapped here.
		boolean hasPercent = false;
		if (value.contains("%")) {
			hasPercent = true;
			value = value.replaceAll("%", "");
		}
		Double price = Double.parseDouble("" + value);
		if (price == 0) {
			return "--";
		}
		String pricechange = NumberUtil.getNumA(value, change ? 3 : 2);
		pricechange = price > 0 ? "+" + pricechange : pricechange;
		return hasPercent ? pricechange + "%" : pricechange;
	}

	public static String getPriceAdd(String value, boolean change, boolean isBlank) {
		if (TextUtils.isEmpty(value)) {
			return value;
		}
		boolean hasPercent = false;
		if (value.contains("%")) {
			hasPercent = true;
			value = value.replaceAll("%", "");
		}
		Double price = Double.parseDouble("" + value);
		// Differs from the two-argument version only in that zero becomes "--" just when isBlank
		// is true; otherwise zero is formatted unsigned, e.g. "0" → "0.00".
		if (isBlank && price == 0) {
			return "--";
		}
		String pricechange = NumberUtil.getNumA(value, change ? 3 : 2);
		pricechange = price > 0 ? "+" + pricechange : pricechange;
		return hasPercent ? pricechange + "%" : pricechange;
	}

	public static String getAmplitude(double value) {
		return NumberUtil.getNumA(value, 2);
	}

	private static DecimalFormat numberFormat = new DecimalFormat("0.00#");

	/**
	 * <p>
	 * 将数值转换为万、亿的形式
	 * <p>
	 * 小于1万，显示为原始数值 <br>
	 * 大于1万，显示为xx.xx万 <br>
	 * 大于1亿，显示为xx.xx亿
	 * </p>
	 * 
	 * @param data
	 *            原始数值
	 * @return
	 */
	public static String disposeBigData(String data) {
		if (TextUtils.isEmpty(data)) {
			return "";
		}
		boolean isNegative = false;
		try {
			// Works on the magnitude and puts the minus back at the end. The thresholds 10^4 and
			// 10^8 choose a plain number, 万 or 亿, e.g. "-123456" → 12.35万 → passed to
			// DataUtil.formatNumData → prefixed with "-".
			Double dataNum = Double.parseDouble(data);
			if (dataNum < 0) {
				isNegative = true;
				dataNum = Math.abs(dataNum);
			}
			dataNum = Math.abs(dataNum);
			if (dataNum < 10000) {
				data = NumberUtil.getNumA(dataNum, 0);
				data = DataUtil.formatNumData(data);
			} else if (dataNum >= 10000 && dataNum < 100000000) {
				String numData = NumberUtil.getNumA(dataNum / 10000, 2);
				data = numData + "万";
				data = DataUtil.formatNumData(data);
			} else {
				String numData = NumberUtil.getNumA(dataNum / 100000000, 2);
				data = numData + "亿";
				data = DataUtil.formatNumData(data);
			}
		} catch (NumberFormatException e) {
			ZfLog.printStackTrace(e);
		}
		if (isNegative) {
			return "-" + data;
		}
		return data;
	}

	/***
	 * 数据转换
	 * 
	 * @param data
	 * @return
	 */
	public static double disposeBigDataHundred(String data) {
		Double data2 = 0d;
		if (TextUtils.isEmpty(data)) {
			return data2;
		}
		try {
			// Converts to units of 10^8, e.g. "250000000" → 2.5; empty or unparsable text gives 0.
			BigDecimal big = new BigDecimal(Double.valueOf(data) / 100000000);

			data2 = big.doubleValue();
		} catch (NumberFormatException e) {
			ZfLog.printStackTrace(e);
		}
		return data2;
	}

	public static final double moneyDispose(String riskMoney) {
		double money = 0;
		BigDecimal bigDecimal = new BigDecimal(0);
		if (!TextUtils.isEmpty(riskMoney)) {
			try {
				// 亿 is checked before 万, and the suffix is removed before parsing, e.g. "1.5万" →
				// 15000.0. Text with neither suffix gives 0, and so does unparsable text, because
				// money is still 0 when the catch falls through.
				if (riskMoney.contains("亿")) {
					money = Double.parseDouble(riskMoney.replaceAll("亿", ""));
					bigDecimal = new BigDecimal(money * 100000000);
				} else if (riskMoney.contains("万")) {
					money = Double.parseDouble(riskMoney.replaceAll("万", ""));
					bigDecimal = new BigDecimal(money * 10000);
				} else {
					bigDecimal = new BigDecimal(0);
				}
				return bigDecimal.doubleValue();
			}catch (NumberFormatException e){
				ZfLog.printStackTrace(e);
			}
			
		}
		return money;
	}

	/***
	 * 指数行情处理
	 * 
	 * @param data
	 * @return
	 */
	public static String formatIndexData(double data) {
		// Exactly Integer.MAX_VALUE is shown as "--"; any other value gets two decimals.
		if (data == Integer.MAX_VALUE) {
			return "--";
		}
		return NumberUtil.getNumA(data, 2);
	}

	@Deprecated
	public static String getStockType(String str, boolean isSS) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		// Only the first character decides: 6 gives SS, 3 gives SZ, 0 gives SS or SZ depending on
		// isSS, and any other first character gives "".
		char char0 = str.charAt(0);
		if ('6' == char0) {
			return "SS";
		} else if ('3' == char0) {
			return "SZ";
		} else if ('0' == char0) {
			return isSS ? "SS" : "SZ";
		} else {
			return "";
		}
	}

	/****
	 * 获取的行情市场
	 * 
	 * @param token
	 * @return
	 */
	public static char getStockType(String token) {
		// Starts at 0x1000 for empty input and 0x1001 for any other text. Each later check
		// overwrites earlier ones, so the last matching rule wins, e.g. "ABC.XSHE" → 0x1101, while
		// an unrecognised token stays 0x1001.
		char marketType = 0x1000;
		if (!TextUtils.isEmpty(token)) {
			marketType = 0x1001;
			if (token.indexOf("XSHG") != -1) {// 上海
				marketType = 0x1001;
			}
			if (token.indexOf("XSHE") != -1) {// 深圳
				marketType = 0x1101;
			}
			if (token.equals("SS") || token.equals("SH")) {// 上海
				marketType = 0x1001;
			}
			if (token.equals("SZ")) {// 深圳
				marketType = 0x1101;
			}
		}
		return marketType;
	}

	/**
	 * 交易类型与数据类型的兼容
	 * 
	 * @param stockType
	 *            交易数据SHSZ
	 * @return 数据库SSSZ
	 */
	public static String marketTypeReload(String stockType) {
		// Maps only an exact SH to SS; SZ and other codes pass through unchanged, and null throws
		// NullPointerException.
		if (stockType.equals("SH")) {// 上海
			return "SS";
		}
		return stockType;
	}
}
