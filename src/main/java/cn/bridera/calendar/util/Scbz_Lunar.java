package cn.bridera.calendar.util;

/**
 * 生辰八字: 十神, 五行, 合婚格局.
 */
public class Scbz_Lunar {

	private static final String TIANGAN = "甲乙丙丁戊己庚辛壬癸";
	/** 五行 in 相生 order: 木生火, 火生土, 土生金, 金生水, 水生木; 相克 skips one. */
	private static final String WX = "木火土金水";
	/** Element of each of 子丑寅卯辰巳午未申酉戌亥. */
	private static final String DIZHI = "子丑寅卯辰巳午未申酉戌亥";
	private static final String DIZHI_WX = "水土木木土火火土金金土水";

	/** 十神 by relation (same, day generates, day overcomes, overcomes day, generates day); same yin-yang first. */
	private static final String[][] SHISHEN = { { "比肩", "劫财" }, { "食神", "伤官" }, { "偏财", "正财" },
			{ "七杀", "正官" }, { "偏印", "正印" } };

	/** 合婚格局, indexed by getWangkeString. */
	public static String[] geju = { "比和格", "男生女格", "女生男格", "男克女格", "女克男格" };
	public static int[] gejuscore = { 80, 90, 85, 60, 65 };

	private static final String[] GEJU_EXPLAIN = {
			"五行相同，两人性情相近，志趣相投，能同心协力，只是遇事都不肯让步，宜互相体谅。",
			"男方五行生女方，男方对女方关怀备至，家庭温馨，女方得其扶持，婚姻和美。",
			"女方五行生男方，女方贤惠持家，助夫兴业，男方宜多加珍惜。",
			"男方五行克女方，男方较为强势，女方易受委屈，双方宜多沟通、相互尊重。",
			"女方五行克男方，女方性格较强，男方宜包容忍让，遇事商量可保和睦。" };

	private static final String[] YANYU = { "同心同德，其利断金。", "夫唱妇随，琴瑟和鸣。", "家有贤妻，夫祸少。",
			"刚柔相济，方得长久。", "百年修得同船渡，千年修得共枕眠。" };

	/** Element index (WX) of a 天干 or 地支 char, -1 if neither. */
	private static int wxIndex(char c) {
		int i = TIANGAN.indexOf(c);
		if (i >= 0) {
			return i / 2;
		}
		i = DIZHI.indexOf(c);
		if (i >= 0) {
			return WX.indexOf(DIZHI_WX.charAt(i));
		}
		return WX.indexOf(c);
	}

	/** Relation of element b to element a: 0 same, 1 a生b, 2 a克b, 3 b克a, 4 b生a. */
	private static int relation(int a, int b) {
		return (b - a + 5) % 5;
	}

	/**
	 * 十神 of stem against the day stem (日元).
	 */
	public static String getShisheng(String stem, String dayStem) {
		int s = TIANGAN.indexOf(stem.charAt(0));
		int d = TIANGAN.indexOf(dayStem.charAt(0));
		if (s < 0 || d < 0) {
			return "";
		}
		return SHISHEN[relation(d / 2, s / 2)][(s + d) % 2];
	}

	/**
	 * 八字 (8 chars) to 五行, e.g. "甲子乙丑" -> "木水　木土…".
	 */
	public static String getWXString2(String bazi2) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bazi2.length(); i++) {
			int w = wxIndex(bazi2.charAt(i));
			sb.append(w < 0 ? "" : WX.substring(w, w + 1));
			if (i == 1 || i == 3 || i == 5) {
				sb.append("　");
			}
		}
		return sb.toString();
	}

	/**
	 * 五行 of a 天干 (first char used).
	 */
	public static String tianganwuxing(String stem) {
		int w = wxIndex(stem.charAt(0));
		return w < 0 ? "" : WX.substring(w, w + 1);
	}

	/**
	 * 旺克 of the man's and the woman's 命 (e.g. "金命", "木命"): index into geju.
	 */
	public static int getWangkeString(String manMing, String womanMing) {
		int r = relation(wxIndex(manMing.charAt(0)), wxIndex(womanMing.charAt(0)));
		// relation 0 same, 1 男生女, 2 男克女, 3 女克男, 4 女生男
		return new int[] { 0, 1, 3, 4, 2 }[r];
	}

	public static String getgejuString(int index, String manWx, String womanWx) {
		return "男命五行属" + manWx + "，女命五行属" + womanWx + "。" + GEJU_EXPLAIN[index];
	}

	public static String getYanyuString(String manWx, String womanWx) {
		return YANYU[getWangkeString(manWx, womanWx)];
	}
}
