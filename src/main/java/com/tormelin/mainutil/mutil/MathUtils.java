package com.tormelin.mainutil.mutil;

import android.text.TextUtils;

import java.math.BigInteger;
import java.util.Random;
import java.util.regex.Pattern;

public class MathUtils {
	/**
	 * ASCII digits only; signs, spaces and decimal points fail.
	 */
	public static Pattern DIGITS_PATTERN = Pattern.compile("[0-9]+");
	/**
	 * Both bounds are inclusive: randomInt(1, 3) returns 1, 2 or 3. max below min makes nextInt
	 * throw.
	 */
	public static int randomInt(int min, int max) {
		return new Random().nextInt(max - min + 1) + min;
	}

	public static boolean isDigits(String str) {
		if(TextUtils.isEmpty(str)){
			return false;
		}
		return DIGITS_PATTERN.matcher(str).matches();
	}

	/**
	 * A Double is returned unchanged. Everything else goes through toFloat, so it gets float
	 * precision.
	 */
	public static double toDouble(Object value){
		if(value == null){
			return 0;
		}
		if(value instanceof Double){
			return (Double) value;
		}
		return toFloat(value);
	}
	public static float toFloat(Object value){
		if(value == null){
			return 0;
		}
		// Numbers and String are converted; other types give 0. A Long above 2^24 loses
		// precision.
		if(value instanceof  Long){
			return (long) value;
		}
		else if(value instanceof Integer){
			return (int) value;
		}
		else if(value instanceof String){
			return MathUtils.parseFloatOrZero((String) value);
		}
		else if(value instanceof Number){
			return ((Number) value).floatValue();
		}
		return 0;
	}

	/**
	 * 字符串转双精度浮点型
	 * @param strDou 待转换的字符串
	 * @param dDefault 默认值
	 * @return Double型
	 */
	public static double parseDouble(String strDou, double dDefault) {
		double iRetValue;

		iRetValue = dDefault;

		try {
			// Null, empty or unparsable text returns the default.
			if (!TextUtils.isEmpty(strDou)){
				iRetValue = Double.parseDouble(strDou);
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return iRetValue;
	}

	/**
	 * 将String转换为float。
	 * 
	 * @param strFloat
	 *            String值
	 * @param fDefault
	 *            默认值
	 * @return 错误则返回默认值
	 */
	public static float parseFloat(String strFloat, float fDefault) {
		float fRetValue;

		fRetValue = fDefault;

		try {
			if (!TextUtils.isEmpty(strFloat)){
				fRetValue = Float.parseFloat(strFloat);
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return fRetValue;
	}

	/**
	 * 将十六进制字符串转换为整型数据。
	 * 
	 * @param strInt
	 *            十六进制整型字符串
	 * @param iDefault
	 *            默认值
	 * @return 错误则返回默认值
	 */
	public static int parseHexInt(String strInt, int iDefault) {
		Number p = parseRadix(strInt, iDefault, 16);
		// intValue keeps the low 32 bits, so oversized input wraps instead of using the default:
		// "1FFFFFFFF" gives -1.
		return p.intValue();
	}

	/**
	 * 将十六进制字符串转换为长整型数据。
	 * 
	 * @param strLong
	 *            十六进制长整型字符串
	 * @param lDefault
	 *            默认值
	 * @return 错误则返回默认值
	 */
	public static long parseHexLong(String strLong, long lDefault) {
		Number p = parseRadix(strLong, lDefault, 16);
		return p.longValue();
	}

	/**
	 * 将十六进制字符串转换为短整型数据。
	 * 
	 * @param strShort
	 *            十六进制短整型字符串
	 * @param sDefault
	 *            默认值
	 * @return 错误则返回默认值
	 */
	public static short parseHexShort(String strShort, short sDefault) {
		// shortValue keeps the low 16 bits: "8000" gives -32768.
		Number p = parseRadix(strShort, sDefault, 16);
		return p.shortValue();
	}

	/**
	 * 字符串转整型
	 * @param strInt
	 * @param iDefault
	 * @return Integer整型
	 */
	public static int parseInt(String strInt, int iDefault) {
		int iRetValue;

		iRetValue = iDefault;
		try {
			if (!TextUtils.isEmpty(strInt)){
				// Decimal only; "0x10", "1.5" and values outside the int range return the default.
				iRetValue = Integer.parseInt(strInt);
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return iRetValue;

	}

	/**
	 * 字符串转Long型
	 * @param strLong
	 * @param lDefault
	 * @return Long型
	 */
	public static long parseLong(String strLong, long lDefault) {
		long lRetValue;

		lRetValue = lDefault;
		try {
			if (!TextUtils.isEmpty(strLong)){
				// Values outside the long range return the default.
				lRetValue = Long.parseLong(strLong);
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return lRetValue;

	}

	/**
	 * @param str
	 *            字符串
	 * @return 错误则返回0
	 */
	public static double parseDoubleOrZero(String str) {
		return MathUtils.parseDouble(str, 0);
	}
	
	/**
	 * 字符串转浮点型
	 * 
	 * @param str
	 *            待转换的字符串
	 * @return 错误则返回0
	 */
	public static float parseFloatOrZero(String str) {
		return MathUtils.parseFloat(str, 0);
	}	

	/**
	 * error: 0
	 * 
	 * @param str
	 *            十六进制整型字符串
	 * 
	 * @return int value
	 */
	public static int parseHexIntOrZero(String str) {
		return MathUtils.parseHexInt(str, 0);
	}

	/**
	 * error: 0
	 * 
	 * @param str
	 *            十六进制长整型字符串
	 * 
	 * @return long value
	 */
	public static long parseHexLongOrZero(String str) {
		return MathUtils.parseHexLong(str, 0);
	}

	/**
	 * error: 0
	 * 
	 * @param str
	 *            十六进制短整型字符串
	 * 
	 * @return short value
	 */
	public static short parseHexShortOrZero(String str) {
		return MathUtils.parseHexShort(str, (short) 0);
	}

	/**
	 * 字符串转整型
	 * 
	 * @param str
	 *            待转换的字符串
	 * @return 错误则返回0
	 */
	public static int parseIntOrZero(String str) {
		return MathUtils.parseInt(str, 0);

	}

	/**
	 * 将八进制数据转换为整型数据。
	 * 
	 * @param strInt
	 *            八进制整型字符串
	 * @param iDefault
	 *            默认值
	 * @return 错误则返回默认值
	 */
	public static int parseOctalInt(String strInt, int iDefault) {
		Number p = parseRadix(strInt, iDefault, 8);
		return p.intValue();
	}

	/**
	 * 将八进制数据转换为整型数据。
	 * 
	 * @param str
	 *            八进制整型字符串
	 * @return 错误则返回0
	 */
	public static int parseOctalIntOrZero(String str) {
		return MathUtils.parseOctalInt(str, 0);
	}

	/**
	 * 将八进制字符串转换为长整型数据。
	 * 
	 * @param strLong
	 *            八进制长整型字符串
	 * @param lDefault
	 *            默认值
	 * @return 错误则返回默认值
	 */
	public static long parseOctalLong(String strLong, long lDefault) {
		// longValue keeps the low 64 bits, so oversized octal input wraps.
		Number p = parseRadix(strLong, lDefault, 8);
		return p.longValue();
	}

	/**
	 * 将八进制字符串转换为长整型数据。
	 * 
	 * @param str
	 *            八进制长整型字符串
	 * 
	 * @return 错误则返回0
	 */
	public static long parseOctalLongOrZero(String str) {
		return MathUtils.parseOctalLong(str, 0);
	}

	/**
	 * 将八进制字符串转换为短整型数据。
	 * 
	 * @param strShort
	 *            八进制短整型字符串
	 * @param sDefault
	 *            默认值
	 * @return 错误则返回默认值
	 */
	public static short parseOctalShort(String strShort, short sDefault) {
		Number p = parseRadix(strShort, sDefault, 8);
		return p.shortValue();
	}

	/**
	 * 将八进制字符串转换为短整型数据。
	 * 
	 * @param str
	 *            八进制短整型字符串
	 * 
	 * @return 错误则返回0
	 */
	public static short parseOctalShortOrZero(String str) {
		return MathUtils.parseOctalShort(str, (short) 0);
	}

	/**
	 * A null def throws NumberFormatException. Only radix 3 to 35 is parsed; any other radix, or
	 * null str, returns def.
	 */
	private static Number parseRadix(String str, Number def, int radix) {
		if (def == null) {
			throw new NumberFormatException();
		}
		if (radix <= 2 || radix >= 36 || str == null) {
			return def;
		}
		try {
			// With this grouping, an upper-case 0X prefix is stripped for any radix, and a
			// lower-case 0x only for radix 16.
			if ((radix == 16 && str.startsWith("0x")) || str.startsWith("0X")) {
				str = str.substring(2);
			} else if ((radix == 8 && str.startsWith("0") && str.length() > 1)) {
				str = str.substring(1);
			}
			// BigInteger accepts a leading minus sign: "-ff" in radix 16 gives -255.
			return new BigInteger(str, radix);
		} catch (Exception e) {
			e.getMessage();
			return def;
		}
	}
}
