/*
 * Converts a measurement between units in six categories: length, weight, area, volume,
 * temperature and storage. convert picks the category from position and brings the input to that
 * category's base unit (metre, jin, square metre, litre, Celsius, M) with an Other2X method. It
 * then expands the base value with the matching X2Other method into a list holding the value in
 * every unit of the category. The list is ordered by unit constant, so a caller reads the value
 * for unit k at index k. getNumberFormat supplies a display formatter on its own, and no state is
 * kept between calls.
 */
package cn.bridera.calendar.util;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ConvertUtil {

	// 长度单位种类
	public static final int LENGTH_TYPE = 0;
	/**
	 * Length unit indexes. lengthConvertMi2Other adds entries in exactly this order, so these
	 * values are also indexes into the list convert returns.
	 */
	public static final int LENGTH_TYPE_MI = 0;
	public static final int LENGTH_TYPE_GONGLI = 1;
	public static final int LENGTH_TYPE_LIMI = 2;
	public static final int LENGTH_TYPE_LI = 3;
	public static final int LENGTH_TYPE_HAOMI = 4;
	public static final int LENGTH_TYPE_YINGLI = 5;
	public static final int LENGTH_TYPE_MA = 6;
	public static final int LENGTH_TYPE_HAILI = 7;
	public static final int LENGTH_TYPE_CUN = 8;
	public static final int LENGTH_TYPE_YINGCUN = 9;
	public static final int LENGTH_TYPE_CHI = 10;
	public static final int LENGTH_TYPE_YINGCHI = 11;
	public static final int LENGTH_TYPE_ZHANG = 12;
	public static final int LENGTH_TYPE_GANGCHI = 13;
	public static final int LENGTH_TYPE_TAICHI = 14;

	// 重量单位种类
	public static final int WEIGHT_TYPE = 1;
	/**
	 * Weight unit indexes, with jin at 0 as the base. GONGJIN and QIANKE use the same factor in
	 * both directions, so their result entries are always equal.
	 */
	public static final int WEIGHT_TYPE_JIN = 0;
	public static final int WEIGHT_TYPE_KE = 1;
	public static final int WEIGHT_TYPE_GONGJIN = 2;
	public static final int WEIGHT_TYPE_QIANKE = 3;
	public static final int WEIGHT_TYPE_DAN = 4;
	public static final int WEIGHT_TYPE_HAOKE = 5;
	public static final int WEIGHT_TYPE_LIANG = 6;
	public static final int WEIGHT_TYPE_ANGSI = 7; // 盎司
	public static final int WEIGHT_TYPE_QIAN = 8; // 钱
	public static final int WEIGHT_TYPE_BANG = 9; // 磅
	public static final int WEIGHT_TYPE_CHANGDUN = 10; // 长吨
	public static final int WEIGHT_TYPE_DUN = 11; // 吨
	public static final int WEIGHT_TYPE_DUANDUN = 12; // 短吨
	public static final int WEIGHT_TYPE_GANGJIN = 13; // 港斤
	public static final int WEIGHT_TYPE_GANGLIANG = 14; // 港两
	public static final int WEIGHT_TYPE_GANGQIAN = 15; // 港钱

	// 面积单位种类
	public static final int AREA_TYPE = 2;
	/**
	 * Area unit indexes in the order areaConvertMi2Other emits them, with the square metre at 0 as
	 * the base.
	 */
	public static final int AREA_TYPE_MI = 0;
	public static final int AREA_TYPE_MU = 1;
	public static final int AREA_TYPE_YINGCHI = 2;
	public static final int AREA_TYPE_YINGMU = 3;
	public static final int AREA_TYPE_GONGLI = 4;
	public static final int AREA_TYPE_GONGQIN = 5;
	public static final int AREA_TYPE_YINGLI = 6;
	public static final int AREA_TYPE_PING = 7;
	public static final int AREA_TYPE_FEN = 8;
	public static final int AREA_TYPE_JIA = 9;

	// 体积单位种类
	public static final int BULK_TYPE = 3;
	/**
	 * Volume unit indexes in emission order, with the litre at 0 as the base.
	 */
	public static final int BULK_TYPE_SHENG = 0;
	public static final int BULK_TYPE_USJIALUN = 1;
	public static final int BULK_TYPE_HAOSHENG = 2;
	public static final int BULK_TYPE_GBJIALUN = 3;
	public static final int BULK_TYPE_MI = 4;
	public static final int BULK_TYPE_TONG = 5;
	public static final int BULK_TYPE_YINGCUN = 6;
	public static final int BULK_TYPE_PINTUO = 7;
	public static final int BULK_TYPE_YINGCHI = 8;
	public static final int BULK_TYPE_KUATUO = 9;
	public static final int BULK_TYPE_ANGSI = 10;
	public static final int BULK_TYPE_JIER = 11;

	// 温度单位种类
	public static final int TEMP_TYPE = 4;
	/**
	 * Temperature unit indexes, with Celsius at 0 as the base.
	 */
	public static final int TEMP_TYPE_SHESHI = 0;
	public static final int TEMP_TYPE_HUASHI = 1;

	// 存储单位种类
	public static final int MEMORY_TYPE = 5;
	/**
	 * Storage unit indexes in the order M, K, B, G, T rather than by size, with M at 0 as the
	 * base, so result index 2 holds the B value.
	 */
	public static final int MEMORY_TYPE_M = 0;
	public static final int MEMORY_TYPE_K = 1;
	public static final int MEMORY_TYPE_B = 2;
	public static final int MEMORY_TYPE_G = 3;
	public static final int MEMORY_TYPE_T = 4;

	/**
	 * Builds a new default-locale instance on each call, capped at 4 fraction digits (1.0 / 3
	 * formats as 0.3333), so a caller may change its copy without affecting others.
	 */
	public static NumberFormat getNumberFormat() {
		NumberFormat NUMBER_FORMAT = NumberFormat.getNumberInstance();
		NUMBER_FORMAT.setMaximumFractionDigits(4);
		return NUMBER_FORMAT;
	}

	// 计算出接口 根据position判断单位种类，level 表示输入值的单位
	public static List<Double> convert(int position, double dNumber, int level) {

		// Any negative input gives an empty list, in every category except temperature.
		if (dNumber < 0 && position != ConvertUtil.TEMP_TYPE) {
			// Temperature is exempt because values below zero convert like any other. For example,
			// -40 in either scale yields [-40, -40].
			return new ArrayList<Double>();
		}

		// Stays null when position matches no category, so an unknown category gives null while a
		// negative input gives an empty list.
		List<Double> list = null;
		switch (position) {
		case ConvertUtil.LENGTH_TYPE:// 长度
			Utils.i("LENGTH_TYPE");
			// Example: 2 miles (level 5) becomes 3218.688 m, and the expansion has 2 (within
			// rounding) again at index 5.
			double mi = lengthConvertOther2Mi(dNumber, level);
			// Passing 0 rather than level makes the expansion start at the first unit, so the list
			// always covers the whole category.
			list = lengthConvertMi2Other(mi, 0);
			break;
		case ConvertUtil.WEIGHT_TYPE:// 重量
			Utils.i("WEIGHT_TYPE");
			// Example: 1 kg (level 2) gives 2 jin, whose expansion holds 1000 at index 1 and 1 at
			// indexes 2 and 3.
			double jin = weightConvertOther2Jin(dNumber, level);
			list = weightConvertJin2Other(jin, 0);
			break;
		case ConvertUtil.AREA_TYPE:// 面积
			Utils.i("AREA_TYPE");
			double area = areaConvertOther2Mi(dNumber, level);
			list = areaConvertMi2Other(area, 0);
			break;
		case ConvertUtil.BULK_TYPE:// 体积
			Utils.i("BULK_TYPE");
			double bulk = bulkConvertOther2Sheng(dNumber, level);
			list = bulkConvertSheng2Other(bulk, 0);
			break;
		case ConvertUtil.TEMP_TYPE:// 温度
			Utils.i("TEMP_TYPE");
			double temp = tempConvertOther2Sheshi(dNumber, level);
			// Example: 212 Fahrenheit (level 1) becomes 100 Celsius and comes back as [100.0,
			// 212.0].
			list = tempConvertSheshi2Other(temp, 0);
			break;
		case ConvertUtil.MEMORY_TYPE:// 存储
			Utils.i("MEMORY_TYPE");
			// Example: 1 G (level 3) becomes 1024 M, expanded to [1024, 1048576, 1073741824, 1,
			// 1/1024].
			double memory = memoryConvertOther2M(dNumber, level);
			list = memoryConvertM2Other(memory, 0);
			break;
		default:
			break;
		}

		return list;
	}

	// ----------------------------长度-------------------------------------//
	// 以下是长度转换的集合
	// 各 case 有意贯穿，从 level 起依次加入各单位的值
	private static List<Double> lengthConvertMi2Other(double mi, int level) {
		List<Double> list = new ArrayList<Double>();
		// Only the last case breaks, and convert always enters at 0, so all 15 length units are
		// present. A level outside 0..14 matches nothing and returns an empty list.
		switch (level) {
		case ConvertUtil.LENGTH_TYPE_MI:// 米
			list.add(mi);
		case ConvertUtil.LENGTH_TYPE_GONGLI:// 公里
			list.add(mi / 1000);
		case ConvertUtil.LENGTH_TYPE_LIMI:// 厘米
			list.add(mi * 100);
		case ConvertUtil.LENGTH_TYPE_LI:// 里
			list.add(mi / 500);
		case ConvertUtil.LENGTH_TYPE_HAOMI:// 毫米
			list.add(mi * 1000);
		case ConvertUtil.LENGTH_TYPE_YINGLI:// 英里
			list.add(mi / 1609.344);
		case ConvertUtil.LENGTH_TYPE_MA:// 码
			list.add(mi / 0.9144);
		case ConvertUtil.LENGTH_TYPE_HAILI:// 海里
			list.add(mi / 1852);
		case ConvertUtil.LENGTH_TYPE_CUN:// 寸
			list.add(mi * 30d);
		case ConvertUtil.LENGTH_TYPE_YINGCUN:// 英寸
			list.add(mi / 0.0254);
		case ConvertUtil.LENGTH_TYPE_CHI:// 尺
			list.add(mi * 3d);
		case ConvertUtil.LENGTH_TYPE_YINGCHI:// 英尺
			list.add(mi / 0.3048);
		case ConvertUtil.LENGTH_TYPE_ZHANG:// 丈
			// 10 m gives 3 zhang. This inverts number / 3 * 10 in lengthConvertOther2Mi, which
			// turns 3 zhang back into 10 m.
			list.add(mi * 3 / 10);
		case ConvertUtil.LENGTH_TYPE_GANGCHI:// 港尺
			list.add(mi / 0.371475);
		case ConvertUtil.LENGTH_TYPE_TAICHI:// 台尺
			// Paired with number * 10 / 33 on the way in, so 10 m gives 33 and 33 gives back 10.
			list.add(mi * 33 / 10);
			break;

		default:
			break;
		}
		return list;
	}

	private static double lengthConvertOther2Mi(double number, int level) {

		// Each case scales the input into metres with the inverse of the factor used in
		// lengthConvertMi2Other, so 5 km becomes 5000. An unknown level reaches default and is
		// returned unchanged, as if already in metres.
		switch (level) {
		case ConvertUtil.LENGTH_TYPE_GONGLI:// 公里
			number *= 1000;

			break;
		case ConvertUtil.LENGTH_TYPE_LIMI:// 厘米
			number /= 100;
			break;
		case ConvertUtil.LENGTH_TYPE_LI:// 里
			number *= 500;
			break;
		case ConvertUtil.LENGTH_TYPE_HAOMI:// 毫米
			number /= 1000;
			break;
		case ConvertUtil.LENGTH_TYPE_YINGLI:// 英里
			number *= 1609.344;
			break;
		case ConvertUtil.LENGTH_TYPE_MA:// 码
			number *= 0.9144;
			break;
		case ConvertUtil.LENGTH_TYPE_HAILI:// 海里
			number *= 1852;
			break;
		case ConvertUtil.LENGTH_TYPE_CUN:// 寸
			number /= 30;
			break;
		case ConvertUtil.LENGTH_TYPE_YINGCUN:// 英寸
			number *= 0.0254;
			break;
		case ConvertUtil.LENGTH_TYPE_CHI:// 尺
			number /= 3;
			break;
		case ConvertUtil.LENGTH_TYPE_YINGCHI:// 英尺
			number *= 0.3048;
			break;
		case ConvertUtil.LENGTH_TYPE_ZHANG:// 丈
			number = number / 3 * 10;
			break;
		case ConvertUtil.LENGTH_TYPE_GANGCHI:// 港尺
			number *= 0.371475;
			break;
		case ConvertUtil.LENGTH_TYPE_TAICHI:// 台尺
			number = number * 10 / 33;
			break;

		case ConvertUtil.LENGTH_TYPE_MI:// 米
		default:
			break;
		}
		return number;
	}

	// ------------------重量-------------------------------------//
	// 以下是重量转换的集合

	private static List<Double> weightConvertJin2Other(double gongJin, int level) {
		List<Double> list = new ArrayList<Double>();
		// The braces only scope each case's statements. With no breaks, control still falls
		// through, so entering at 0 adds all 16 weight units in constant order. An unknown level
		// yields an empty list. gongJin holds the jin value from weightConvertOther2Jin.
		switch (level) {
		case ConvertUtil.WEIGHT_TYPE_JIN: { // 斤
			list.add(gongJin);
		}
		case ConvertUtil.WEIGHT_TYPE_KE: { // 克
			list.add(gongJin * 500);
		}
		case ConvertUtil.WEIGHT_TYPE_GONGJIN: { // 公斤
			// Uses the same factor as the next case, so indexes 2 and 3 always hold equal values.
			list.add(gongJin / 2);
		}
		case ConvertUtil.WEIGHT_TYPE_QIANKE: { // 千克
			list.add(gongJin / 2);
		}
		case ConvertUtil.WEIGHT_TYPE_DAN: { // 担
			list.add(gongJin / 100);
		}
		case ConvertUtil.WEIGHT_TYPE_HAOKE: { // 毫克
			// Milligrams are grams times 1000, so 1 jin gives 500000.
			list.add(gongJin * 500 * 1000);
		}
		case ConvertUtil.WEIGHT_TYPE_LIANG: { // 两
			list.add(gongJin * 10);
		}
		case ConvertUtil.WEIGHT_TYPE_ANGSI: { // 盎司
			list.add(gongJin / 0.056699);
		}
		case ConvertUtil.WEIGHT_TYPE_QIAN: { // 钱
			list.add(gongJin * 100);
		}
		case ConvertUtil.WEIGHT_TYPE_BANG: { // 磅
			list.add(gongJin / 0.90718474);
		}
		case ConvertUtil.WEIGHT_TYPE_CHANGDUN: { // 长吨
			list.add(gongJin / 2032.092);
		}
		case ConvertUtil.WEIGHT_TYPE_DUN: { // 吨
			list.add(gongJin / 2000);
		}
		case ConvertUtil.WEIGHT_TYPE_DUANDUN: { // 短吨
			list.add(gongJin / 1814.36948);
		}
		case ConvertUtil.WEIGHT_TYPE_GANGJIN: { // 港斤
			// Inverse of number * 6 / 5 used on the way in: 6 jin gives 5 here, and 5 gives back
			// 6.
			list.add(gongJin * 5 / 6);
		}
		case ConvertUtil.WEIGHT_TYPE_GANGLIANG: { // 港两
			list.add(gongJin * 40 / 3);
		}
		case ConvertUtil.WEIGHT_TYPE_GANGQIAN: { // 港钱
			list.add(gongJin * 400 / 3);
		}
		default:
			break;
		}
		return list;
	}

	/**
	 * Turns a value in the given weight unit into jin using the inverse of each expansion factor,
	 * so 1000 g / 500 = 2 jin. An unknown level returns the input unchanged, as if already in jin.
	 */
	private static double weightConvertOther2Jin(double number, int level) {

		switch (level) {
		case ConvertUtil.WEIGHT_TYPE_KE: // 克
			number /= 500;
			break;
		case ConvertUtil.WEIGHT_TYPE_GONGJIN: // 公斤
			number *= 2;
			break;
		case ConvertUtil.WEIGHT_TYPE_QIANKE: // 千克
			number *= 2;
			break;
		case ConvertUtil.WEIGHT_TYPE_DAN: // 担
			number *= 100;
			break;
		case ConvertUtil.WEIGHT_TYPE_HAOKE: // 毫克
			// 500 * 1000 is an int product (500000) computed before the double division, so 500000
			// mg becomes 1 jin.
			number /= 500 * 1000;
			break;
		case ConvertUtil.WEIGHT_TYPE_LIANG: // 两
			number /= 10;
			break;
		case ConvertUtil.WEIGHT_TYPE_ANGSI: // 盎司
			number *= 0.056699;
			break;
		case ConvertUtil.WEIGHT_TYPE_QIAN: // 钱
			number /= 100;
			break;
		case ConvertUtil.WEIGHT_TYPE_BANG: // 磅
			number *= 0.90718474;
			break;
		case ConvertUtil.WEIGHT_TYPE_CHANGDUN: // 长吨
			number *= 2032.092;
			break;
		case ConvertUtil.WEIGHT_TYPE_DUN: // 吨
			number *= 2000;
			break;
		case ConvertUtil.WEIGHT_TYPE_DUANDUN: // 短吨
			number *= 1814.36948;
			break;
		case ConvertUtil.WEIGHT_TYPE_GANGJIN: // 港斤
			number = number * 6 / 5;
			break;
		case ConvertUtil.WEIGHT_TYPE_GANGLIANG: // 港两
			// Inverse of the 40 / 3 expansion, so 40 units give 3 jin.
			number = number * 3 / 40;
			break;
		case ConvertUtil.WEIGHT_TYPE_GANGQIAN: // 港钱
			number = number * 3 / 400;
			break;
		case ConvertUtil.WEIGHT_TYPE_JIN: // 斤
		default:
			break;
		}
		return number;
	}

	// ------------------面积-------------------------------------//
	// 以下是面积转换的集合
	private static List<Double> areaConvertMi2Other(double mi, int level) {
		List<Double> list = new ArrayList<Double>();

		// Falls through from level as the other expansions do. Entered at 0, the list holds all 10
		// area units in constant order, and an unknown level gives an empty list.
		switch (level) {
		case ConvertUtil.AREA_TYPE_MI:// 平方米
			list.add(mi);
		case ConvertUtil.AREA_TYPE_MU:// 亩
			// 2000 square metres make 3 mu, the inverse of number / 3 * 2000 in
			// areaConvertOther2Mi.
			list.add(mi * 3 / 2000);
		case ConvertUtil.AREA_TYPE_YINGCHI:// 平方英尺
			list.add(mi / 0.09290304);
		case ConvertUtil.AREA_TYPE_YINGMU:// 英亩
			list.add(mi / 4046.864798);
		case ConvertUtil.AREA_TYPE_GONGLI:// 平方公里
			list.add(mi / (1000 * 1000));
		case ConvertUtil.AREA_TYPE_GONGQIN:// 公顷
			list.add(mi / (10000));
		case ConvertUtil.AREA_TYPE_YINGLI:// 平方英里
			list.add(mi / 2589998.11);
		case ConvertUtil.AREA_TYPE_PING:// 坪
			list.add(mi * 10 / 33);
		case ConvertUtil.AREA_TYPE_FEN:// 分
			list.add(mi / 970);
		case ConvertUtil.AREA_TYPE_JIA:// 甲
			list.add(mi / 9700);
			break;

		default:
			break;
		}

		// Passes the entry count to Utils.i, which is 10 when entered at level 0.
		Utils.i("list : " + list.size());
		return list;
	}

	/**
	 * Scales an area in the given unit to square metres, so 1 hectare (level 5) becomes 10000. An
	 * unknown level keeps the number as square metres.
	 */
	private static double areaConvertOther2Mi(double number, int level) {

		switch (level) {
		case ConvertUtil.AREA_TYPE_MU:// 亩
			number = (number / 3 * 2000);
			break;
		case ConvertUtil.AREA_TYPE_YINGCHI:// 平方英尺
			number = (number * 0.09290304);
			break;
		case ConvertUtil.AREA_TYPE_YINGMU:// 英亩
			number = (number * 4046.864798);
			break;
		case ConvertUtil.AREA_TYPE_GONGLI:// 平方公里
			number = (number * (1000 * 1000));
			break;
		case ConvertUtil.AREA_TYPE_GONGQIN:// 公顷
			number = (number * (10000));
			break;
		case ConvertUtil.AREA_TYPE_YINGLI:// 平方英里
			number = (number * 2589998.11);
			break;
		case ConvertUtil.AREA_TYPE_PING:// 坪
			number = (number * 33 / 10);
			break;
		case ConvertUtil.AREA_TYPE_FEN:// 分
			number = (number * 970);
			break;
		case ConvertUtil.AREA_TYPE_JIA:// 甲
			number = (number * 9700);
			break;
		case ConvertUtil.AREA_TYPE_MI:// 平方米
		default:
			break;
		}
		return number;
	}

	// ------------------体积-------------------------------------//
	// 以下是体积转换的集合
	private static List<Double> bulkConvertSheng2Other(double sheng, int level) {
		List<Double> list = new ArrayList<Double>();
		// Same fall-through expansion: from level 0 the list holds all 12 volume units in constant
		// order, and an unknown level gives an empty list.
		switch (level) {
		case ConvertUtil.BULK_TYPE_SHENG:// 升
			list.add(sheng);
		case ConvertUtil.BULK_TYPE_USJIALUN: // 美国加仑
			list.add(sheng / 3.785411784);
		case ConvertUtil.BULK_TYPE_HAOSHENG: // 毫升
			list.add(sheng * 1000);
		case ConvertUtil.BULK_TYPE_GBJIALUN: // 英国加仑
			list.add(sheng / 4.54609188);
		case ConvertUtil.BULK_TYPE_MI: // 立方米
			// 1000 litres gives 1 cubic metre, matching number *= 1000 in bulkConvertOther2Sheng.
			list.add(sheng / 1000);
		case ConvertUtil.BULK_TYPE_TONG: // 桶
			list.add(sheng / 158.9872949);
		case ConvertUtil.BULK_TYPE_YINGCUN: // 立方英寸
			list.add(sheng / 0.016387064);
		case ConvertUtil.BULK_TYPE_PINTUO: // 品脱
			list.add(sheng / 0.4732);
		case ConvertUtil.BULK_TYPE_YINGCHI: // 立方英尺
			list.add(sheng / (28.316846592));
		case ConvertUtil.BULK_TYPE_KUATUO: // 夸脱
			list.add(sheng / (0.9463529));
		case ConvertUtil.BULK_TYPE_ANGSI: // 盎司
			list.add(sheng / (0.0295735));
		case ConvertUtil.BULK_TYPE_JIER: // 及耳
			list.add(sheng / (0.1182941));
			break;

		default:
			break;
		}
		return list;
	}

	/**
	 * Scales a volume in the given unit to litres with the inverse of each expansion factor. An
	 * unknown level is treated as litres.
	 */
	private static double bulkConvertOther2Sheng(double number, int level) {

		switch (level) {
		case ConvertUtil.BULK_TYPE_USJIALUN: // 美国加仑
			number *= 3.785411784;
			break;
		case ConvertUtil.BULK_TYPE_HAOSHENG: // 毫升
			number /= 1000;
			break;
		case ConvertUtil.BULK_TYPE_GBJIALUN: // 英国加仑
			number *= 4.54609188;
			break;
		case ConvertUtil.BULK_TYPE_MI: // 立方米
			number *= 1000;
			break;
		case ConvertUtil.BULK_TYPE_TONG: // 桶
			number *= 158.9872949;
			break;
		case ConvertUtil.BULK_TYPE_YINGCUN: // 立方英寸
			number *= 0.016387064;
			break;
		case ConvertUtil.BULK_TYPE_PINTUO: // 品脱
			number *= 0.4732;
			break;
		case ConvertUtil.BULK_TYPE_YINGCHI: // 立方英尺
			number *= (28.316846592);
			break;
		case ConvertUtil.BULK_TYPE_KUATUO: // 夸脱
			number *= (0.9463529);
			break;
		case ConvertUtil.BULK_TYPE_ANGSI: // 盎司
			number *= (0.0295735);
			break;
		case ConvertUtil.BULK_TYPE_JIER: // 及耳
			number *= (0.1182941);
			break;
		case ConvertUtil.BULK_TYPE_SHENG:// 升
		default:
			break;
		}
		return number;
	}

	// ------------------TEMP-------------------------------------//
	// 以下是TEMP转换的集合
	private static List<Double> tempConvertSheshi2Other(double sheshi, int level) {
		List<Double> list = new ArrayList<Double>();
		// convert enters at 0, giving two entries, Celsius then Fahrenheit. Entering at 1 would
		// yield only the Fahrenheit value.
		switch (level) {
		case ConvertUtil.TEMP_TYPE_SHESHI:// 摄氏温度
			list.add(sheshi);
		case ConvertUtil.TEMP_TYPE_HUASHI: // 华氏温度
			// Unlike the other categories, this conversion adds an offset as well as a factor, so
			// 0 gives 32 and 100 gives 212.
			list.add(sheshi * 9 / 5 + 32);

			break;

		default:
			break;
		}
		return list;
	}

	/**
	 * Subtracts the 32 offset before scaling by 5 / 9, so 212 becomes 180 * 5 / 9 = 100. Any level
	 * other than Fahrenheit is taken as Celsius.
	 */
	private static double tempConvertOther2Sheshi(double number, int level) {

		switch (level) {
		case ConvertUtil.TEMP_TYPE_HUASHI: // 华氏温度
			number = (number - 32) * 5 / 9;
			break;
		case ConvertUtil.TEMP_TYPE_SHESHI:// 摄氏温度
		default:
			break;
		}
		return number;
	}

	// ------------------存储-------------------------------------//
	// 以下是存储单位转换的集合
	private static List<Double> memoryConvertM2Other(double m, int level) {
		List<Double> list = new ArrayList<Double>();
		// From level 0 the list has five entries in constant order M, K, B, G, T, each a power of
		// 1024 away from M.
		switch (level) {
		case ConvertUtil.MEMORY_TYPE_M:// m
			list.add(m);
		case ConvertUtil.MEMORY_TYPE_K: // k
			double bit2 = m * 1024;
			list.add(bit2);
		case ConvertUtil.MEMORY_TYPE_B: // B
			double bit1 = m * 1024 * 1024;
			list.add(bit1);
		case ConvertUtil.MEMORY_TYPE_G: // G
			double bit3 = m / 1024;
			list.add(bit3);
		case ConvertUtil.MEMORY_TYPE_T: // T
			// Divides by 1024 twice, so 1048576 M gives 1.
			double bit4 = m / 1024 / 1024;
			list.add(bit4);

			break;

		default:
			break;
		}
		return list;
	}

	/**
	 * Brings a storage value to M by dividing K by 1024 and B by the int product 1048576, and by
	 * multiplying G and T. For example, 2048 K becomes 2 M. An unknown level counts as M.
	 */
	private static double memoryConvertOther2M(double number, int level) {

		switch (level) {
		case ConvertUtil.MEMORY_TYPE_K: // k
			number /= 1024;
			break;
		case ConvertUtil.MEMORY_TYPE_B: // B
			number /= 1024 * 1024;
			break;
		case ConvertUtil.MEMORY_TYPE_G: // G
			number *= 1024;
			break;
		case ConvertUtil.MEMORY_TYPE_T: // T
			number *= 1024 * 1024;
			break;
		case ConvertUtil.MEMORY_TYPE_M:// M
		default:
			break;
		}
		return number;
	}

}
