/*
 * Converts a Gregorian instant into a lunar date, a solar term, four ganzhi pillars and almanac
 * readings, using packed per-year tables for 1900 to 2100. init fills the instance fields. The day
 * number n, counted from 1900-01-01, drives every day-level cycle, while the lunar date comes from
 * walking INFO year and month lengths forward from 1900-01-31. The constructors call init and then
 * overwrite the public static sanfu and sanjiu Calendars, so those reflect the last instance
 * built; calling init alone leaves them untouched. initData must follow init before the 黄黑道
 * getters that read hd and th.
 */
package cn.bridera.calendar.util;

import android.content.Context;
import android.util.Base64;

import java.util.Calendar;
import java.util.Date;

/**
 * 农历与黄历（1900-2100）。月表与节气表由天文算法（定朔、定气，1929 年前用北京地方时，之后用东经 120°）推得。
 * 所有文字都在类内，Context 只为兼容调用方，可为 null。
 */
public class LunarManager {

	/** 每年 5 位十六进制：bit16 闰月大，bit15..4 正月..腊月大（30 天），低 4 位为闰月（0 无） */
	private static final String LUNAR_INFO = "04bd804ae00a570054d50d2600d95015554056a009ad0055d204ae00a5b60a4d00d2501d2550b5400d6a00ada2095b014977049700a4b00b4b506a5006d401ab5402b6009570052f204970065660d4a00ea5016a9505ad002b60186e3092e01c8d70c9500d4a01d8a60b550056a01a5b4025d0092d00d2b20a9500b55706ca00b5501535504da00a5b014573052b00a9a80e95006aa00aea60ab5004b600aae40a570052600f2630d95005b57056a0096d004dd504ad00a4d00d4d40d2500d5580b5400b6a0195a6095b0049b00a9740a4b00b27a06a5006d400af460ab600957004af504970064b0074a30ea5006b5805ac00ab60096d5092e00c9600d9540d4a00da5007552056a00abb7025d0092d00cab50a9500b4a00baa40ad50055d904ba00a5b015176052b00a9300795406aa00ad5005b5204b600a6e60a4e00d2600ea650d53005aa0076a3096d004afb04ad00a4d01d0b60d2500d5200dd450b5a0056d0055b2049b00a5770a4b00aa501b25506d200ada014b6309370049f804970064b0168a60ea5006aa01a6c40aae0092e00d2e30c9600d5570d4a00da5005d55056a00a6d0055d4052d00a9b80a9500b4a00b6a60ad50055a00aba40a5b0052b00b273069300733706aa00ad5014b5504b600a570054e40d1600e9680d5200daa016aa6056d004ae00a9d40a2d00d1500f2520d520";
	/** 每年 24 节气（小寒起）相对 TERM_BASE 的日差，每项 2 位，每年 6 字节 */
	private static final byte[] TERMS = Base64.decode("laWaWZqlpaaqmqqpqaquqqqqqvruruqq6qWaWZqlpaaqmqqpqaqqqqqqqvruruqq6qWaWZqllaaqmqqpqaqqqqqqqvquruqqqqWaWZaVlaaqmpqppaaqqqqqqrququqqqqWaWZaVlaaampqlpaaqqqqpqrququqqqqWaWZaVlaWampqlpaaqqqqpqaququqqqqWaWZaVlaWampqlpaaqmqqpqaquqqqqqqWZWZVVlaWaWZqlpaaqmqqpqaquqqqqqqWZWZVVlaWaWZqlpaaqmqqpqaqqqqqqqqWZWZVVlaWaWZqlpaaqmqqpqaqqqqqqqqWZWZVVlaWaWZqlpaaqmqqpqaqqqqqqqqVZWZVVlaWaWZaVlaaqmpqppaaqqqqqqmVZVZVVVaWaWZaVlaWampqppaaqqqqpqmVZVZVVVaWaWZaVlaWampqlpaaqmqqpqlVZVZVVVaWaWZaVlaWaWZqlpaaqmqqpqVVZVVVVVaWZWZVVlaWaWZqlpaaqmqqpqVVZVVVVVaWZWZVVlaWaWZqlpaaqmqqpqVVVVVVVVaWZWZVVlaWaWZqlpaaqmqqpqVVVVVVVVaVZWZVVlaWaWZqlpaaqmpqpqVFVVVVVVaVZVZVVlaWaWZallaaampqpqVFVVVVVVaVZVZVVlaWaWZaVlaWampqppVFVRVVVVWVZVZVVVaWaWZaVlaWaWpqlpVFVRVVUVVVZVVVVVaWZWZaVlaWaWZqlpVFVRVVUVFVZVVVVVaWZWZVVlaWaWZqlpVFVRVVUVFVVVVVVVaWZWZVVlaWaWZqlpVFVRVVUVFVVVVVVVaWZWZVVlaWaWZqlpVFVRVVUVFVVVVVVVaVZVZVVlaWaWZqlpVFVRUVUVFFVVVVVVaVZVZVVlaWaWZalpVFFRUVUVFFVRVVVVaVZVZVVlaWaWZaVlVBFRUVUUFFVRVVVVWVZVZVVVaWZWZaVlVBFBEVUUFFVRVVUVVVZVVVVVaWZWZaVlVBFBEVQUFFVRVVUVFVVVVVVVaWZWZVVlVBFBEVQUFFVRVVUVFVVVVVVVaWZWZVVlVBFBEVQUFFVRVVUVFVVVVVVVaVZVZVVlVBFBEVQUFFVRVVUVFVVVVVVVaVZVZVVlVBFBEVQUFFFRUVUVFFVVVVVVaVZVZVVlVBFBEFQUFBFRUVUVFFVRVVVVaVZVZVVlVBEBEFAQFBFBEVUUFFVRVVVVVVZVVVVVVBEBEFAQFBFBEVUUFFVRVVVVVVVVVVVVVBEBEFAQFBFBEVQUFFVRVVUVVVVVVVVVVBEBEAAQFBFBEVQUFFVRVVUVFVVVVVVVVBEBEAAQFBFBEVQUFFVRVVUVFVVVVVVVVAEAEAAQFBFBEVQUFFFRUVUVFVVVVVVVVAEAEAAQFBFBEFQUFFFRUVUVFFVRVVVVVAEAEAAQFBFBEFQUFBFBUVUVFFVRVVVVVAEAEAAQFBEBEFAUFBFBEVUUFFVRVVVVQAEAAAAAFBEBEFAQFBFBEVUUFFVRVVVVQAAAAAAAFBEBEFAQFBFBEVQUFFVRVVUVQAAAAAAAFBEBEAAQFBFBEVQUFFVRVVUVAAAAAAAAFBEAEAAQFBFBEVQUFFVRVVUVFVVVVVV", Base64.DEFAULT);
	/**
	 * Earliest day of month for each of the 24 terms, starting with 小寒; termDay adds a 0 to 3
	 * offset stored for each year.
	 */
	private static final int[] TERM_BASE = { 4, 19, 3, 18, 4, 19, 4, 19, 4, 20, 4, 20, 6, 22, 6, 22, 6, 22, 7, 22, 6, 21, 6, 21 };
	/**
	 * Holds one int per year from 1900 to 2100, parsed from successive 5-hex-digit slices of
	 * LUNAR_INFO. Lookups index year - 1900, so years outside that range throw.
	 */
	private static final int[] INFO = new int[201];
	static {
		for (int i = 0; i < INFO.length; i++)
			INFO[i] = Integer.parseInt(LUNAR_INFO.substring(i * 5, i * 5 + 5), 16);
	}
	/**
	 * Name tables are fixed width and sliced by index: TERM, GOD and DIR use 2 chars per entry,
	 * XIU 3, PZ_GAN and PZ_ZHI 8. SHEN holds three rows of ten digits (wealth, joy and fortune
	 * god) indexed by stem, and each digit is a DIR index, as is each ZHI_DIR digit per branch.
	 */
	private static final String GAN = "甲乙丙丁戊己庚辛壬癸", ZHI = "子丑寅卯辰巳午未申酉戌亥", ANIMAL = "鼠牛虎兔龙蛇马羊猴鸡狗猪",
			MONTH = "正二三四五六七八九十冬腊", NUM = "一二三四五六七八九十",
			TERM = "小寒大寒立春雨水惊蛰春分清明谷雨立夏小满芒种夏至小暑大暑立秋处暑白露秋分寒露霜降立冬小雪大雪冬至",
			JX = "建除满平定执破危成收开闭", GOD = "青龙明堂天刑朱雀金匮天德白虎玉堂天牢玄武司命勾陈",
			XIU = "角木蛟亢金龙氐土貉房日兔心月狐尾火虎箕水豹斗木獬牛金牛女土蝠虚日鼠危月燕室火猪壁水貐奎木狼娄金狗胃土雉昴日鸡毕月乌觜火猴参水猿井木犴鬼金羊柳土獐星日马张月鹿翼火蛇轸水蚓",
			DIR = "正北东北正东东南正南西南正西西北",
			// 方位序号（DIR）：财神、喜神、福神按天干；地支所在方位
			SHEN = "115500224417543175433322045576", ZHI_DIR = "011233455677",
			// 阳贵、阴贵（天乙贵人）、文昌按天干；天德按月支（子起）；月德按月支 %4
			YANG = "未申酉亥丑子丑寅卯巳", YIN = "丑子亥酉未申未午巳卯", WENCHANG = "巳午申酉申酉亥子寅卯",
			TIANDE = "巳庚丁申壬辛亥甲癸寅丙乙", YUEDE = "壬庚丙甲",
			PZ_GAN = "甲不开仓财物耗散乙不栽植千株不长丙不修灶必见灾殃丁不剃头头必生疮戊不受田田主不祥己不破券二比并亡庚不经络织机虚张辛不合酱主人不尝壬不泱水更难提防癸不词讼理弱敌强",
			PZ_ZHI = "子不问卜自惹祸殃丑不冠带主不还乡寅不祭祀神鬼不尝卯不穿井水泉不香辰不哭泣必主重丧巳不远行财物伏藏午不苫盖屋主更张未不服药毒气入肠申不安床鬼祟入房酉不会客醉坐颠狂戌不吃犬作怪上床亥不嫁娶不利新郎";
	/** 黄道六神：青龙、明堂、金匮、天德、玉堂、司命 */
	private static final int HUANG = 0x4B3;

	/** 最近一次构造的实例所在年份的初伏、中伏、末伏起始日，及其所在冬春的数九起止（冬至、冬至后 81 天，不含） */
	public static Calendar sanfuCalendarF, sanfuCalendarS, sanfuCalendarL, sanjiuCalendarF, sanjiuCalendarL;
	public static String[] Sanjiu = { "一九", "二九", "三九", "四九", "五九", "六九", "七九", "八九", "九九" };

	/**
	 * sy, sm, sd and hour are the Gregorian fields, n is the day number, and ly, lm and ld are the
	 * lunar date. term is the index of the term falling on this day (0 = 小寒) or -1. yGz and mGz
	 * are 0-59 sexagenary indices, and hd and th are GOD indices.
	 */
	private int sy, sm, sd, hour, n, ly, lm, ld, term, yGz, mGz, hd, th;
	private boolean leap;

	public LunarManager(Date date, Context context) {
		this(date.getTime(), context);
	}

	public LunarManager(long millis, Context context) {
		init(millis);
		int[] f = fu(sy);
		// fu returns day numbers, which cal turns back into Calendars.
		sanfuCalendarF = cal(f[0]);
		sanfuCalendarS = cal(f[1]);
		sanfuCalendarL = cal(f[2]);
		// 12 月取当年冬至，其余月份取上年冬至（相邻日期得到同一个数九期）
		int jy = sm == 12 || sy == 1900 ? sy : sy - 1, dz = dayNo(jy, 12, termDay(jy, 23));
		// For 1900 the same year is used, since the tables hold no 1899 entry. dz is 冬至 (term 23)
		// in December of jy, and the end lies 81 days later; 2024-03-10 therefore uses the 冬至 of
		// 2023.
		sanjiuCalendarF = cal(dz);
		sanjiuCalendarL = cal(dz + 81);
	}

	/** 两日相隔天数（按日期，不计时刻） */
	public static int getDays(Calendar from, Calendar to) {
		return Utils.getDays(from, to);
	}

	/** 重新定位到 millis 所在的日期和时辰 */
	public void init(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		sy = c.get(Calendar.YEAR);
		sm = c.get(Calendar.MONTH) + 1;
		sd = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		n = dayNo(sy, sm, sd);
		// 农历：1900-01-31 为庚子年正月初一
		int off = n - 30, y = 1900;
		// dayNo(1900, 1, 31) is 30, so off counts days from that lunar new year. A year's length
		// is 348 (12 × 29), plus one per big-month bit, plus any leap month.
		for (int d; off >= (d = 348 + Integer.bitCount(INFO[y - 1900] & 0xfff0) + getLunarLeapDays(y)); y++)
			off -= d;
		int leapMonth = getLunarLeapMonth(y), m = 1;
		leap = false;
		// The leap month follows the regular month with the same number. Once that month is used
		// up, leap is true for one pass and then m advances. If the loop stops while leap is true,
		// the day is in the leap month.
		for (int d; off >= (d = leap ? getLunarLeapDays(y) : getLunarMonthDays(y, m));) {
			off -= d;
			if (!leap && m == leapMonth) {
				leap = true;
			} else {
				leap = false;
				m++;
			}
		}
		ly = y;
		lm = m;
		ld = off + 1;
		// Month sm holds terms sm*2-2 (its 节) and sm*2-1; March checks 惊蛰 (4) and 春分 (5).
		term = sd == termDay(sy, sm * 2 - 2) ? sm * 2 - 2 : sd == termDay(sy, sm * 2 - 1) ? sm * 2 - 1 : -1;
		// 年柱以立春为界，月柱以节为界
		int yb = sy - (sm < 2 || sm == 2 && sd < termDay(sy, 2) ? 1 : 0);
		// mb is the month whose 节 has begun: January after 小寒 gives 1, and January before it gives
		// 0, standing for December.
		int mb = sd >= termDay(sy, sm * 2 - 2) ? sm % 12 : (sm + 11) % 12;
		// yb counts January, and February before its 立春 day, in the previous year; 1984 gives 0,
		// 甲子.
		yGz = (yb - 4) % 60;
		// (mb + 10) % 12 counts months from the 寅 month. Adding 12 per year plus 14 gives the
		// cycle index: the 1900 寅 month is 14, 戊寅. mGz % 12 is then the month branch.
		mGz = ((yb - 1900) * 12 + (mb + 10) % 12 + 14) % 60;
	}

	/** 计算黄黑道（日、时） */
	public void initData() {
		hd = god(getDayDizhi(), mGz % 12);
		th = god(getTimeDizhi(), getDayDizhi());
	}

	// ---------- 农历 ----------

	public int getLunarYear() {
		return ly;
	}

	public int getLunarMonth() {
		return lm;
	}

	public int getLunarDay() {
		return ld;
	}

	public void setLunarDay(int day) {
		// Only ld changes, and the string getters and isYGSSJ read the new day; n, term and the
		// pillars stay at the init date.
		ld = day;
	}

	/** 当日是否在闰月 */
	public boolean isLeap() {
		return leap;
	}

	/** 该年闰几月，0 为无闰月 */
	public int getLunarLeapMonth(int year) {
		return INFO[year - 1900] & 0xf;
	}

	public int getLunarLeapDays(int year) {
		return getLunarLeapMonth(year) == 0 ? 0 : (INFO[year - 1900] & 0x10000) != 0 ? 30 : 29;
	}

	/** 该年 month 月（非闰月）的天数 */
	public int getLunarMonthDays(int year, int month) {
		// Month 1 tests bit 15 (0x8000) and month 12 tests bit 4 (0x10), matching the 0xfff0 mask
		// used in init.
		return (INFO[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	/** 初一…三十 */
	public String getSLunarDayString() {
		// Whole tens give 初十, 二十 and 三十. Other days take 初, 十 or 廿 by (ld - 1) / 10 plus a digit:
		// 15 gives 十五 and 21 gives 廿一.
		return ld % 10 == 0 ? "初二三".charAt(ld / 10 - 1) + "十" : "初十廿".charAt((ld - 1) / 10) + NUM.substring((ld - 1) % 10, ld % 10);
	}

	/** 月名（不含“月”），闰月前加“闰” */
	public String getLunarMonthString() {
		return getLunarMonthString2();
	}

	public String getLunarMonthString2() {
		return (leap ? "闰" : "") + getLunarMonthString2(lm);
	}

	/** 月名（不含“月”、不含“闰”），如 正、二…冬、腊 */
	public String getLunarMonthString2(int month) {
		return MONTH.substring(month - 1, month);
	}

	/** 月历格子文字：节气，或初一处的月名，或日名 */
	public String getMonthLunarDayString() {
		return term >= 0 ? getTermString() : ld == 1 ? getLunarMonthString2() + "月" : getSLunarDayString();
	}

	/** 节气名，无则 "" */
	public String getTermString() {
		return term >= 0 ? TERM.substring(term * 2, term * 2 + 2) : "";
	}

	/** 节气及三伏起始日，多个以两个空格分隔 */
	public String getTermString2() {
		String s = getTermString();
		int[] f = fu(sy);
		for (int i = 0; i < 3; i++)
			if (n == f[i])
				s += (s.length() > 0 ? "  " : "") + "初中末".charAt(i) + "伏";
		return s;
	}

	public boolean getIsJQ() {
		return term >= 0;
	}

	/** 生肖（按农历年） */
	public String getAnimalString() {
		return ANIMAL.substring((ly - 4) % 12, (ly - 4) % 12 + 1);
	}

	// ---------- 干支 ----------

	public String getCyclicaYear() {
		return gz(yGz);
	}

	public String getCyclicaMonth() {
		return gz(mGz);
	}

	public String getCyclicaDay() {
		return gz(getGz());
	}

	public String getCyclicalDateString() {
		return getCyclicaYear() + "年 " + getCyclicaMonth() + "月 " + getCyclicaDay() + "日";
	}

	/** 日干支序号，0 = 甲子（1900-01-01 为甲戌） */
	public int getGz() {
		return (n + 10) % 60;
	}

	/** 建除十二神序号，0 = 建 */
	public int getJx() {
		return (getDayDizhi() - mGz % 12 + 12) % 12;
	}

	public int getDayDizhi() {
		return getGz() % 12;
	}

	/** 时辰地支 0-11，子时自 23 点起 */
	public int getTimeDizhi() {
		return (hour + 1) % 24 / 2;
	}

	public int getLunarTime() {
		return getTimeDizhi();
	}

	public String getTimeTianganString() {
		return GAN.substring(timeGan(hour), timeGan(hour) + 1);
	}

	/** 本日、c 的时辰的天干 */
	public String getTimeTianganString(Calendar c) {
		int g = timeGan(c.get(Calendar.HOUR_OF_DAY));
		return GAN.substring(g, g + 1);
	}

	public String getTimeDizhiString() {
		return ZHI.substring(getTimeDizhi(), getTimeDizhi() + 1);
	}

	public String getTimeDizhiString(Calendar c) {
		int z = (c.get(Calendar.HOUR_OF_DAY) + 1) % 24 / 2;
		return ZHI.substring(z, z + 1);
	}

	/** 八字，如 “乙巳 戊子 丙午 戊子” */
	public String getBazi() {
		return getCyclicaYear() + " " + getCyclicaMonth() + " " + getCyclicaDay() + " " + getTimeTianganString() + getTimeDizhiString();
	}

	/** 八字 8 字，无空格 */
	public String getBazi2() {
		return getBazi().replace(" ", "");
	}

	/** 所冲生肖（日柱天克地冲）最近一个出生年，在 (公历年-60, 公历年] 内 */
	public int getCsYear() {
		// Year Y has year index (Y - 4) % 60, so this steps back 0 to 59 years from sy to the
		// latest year whose pillar equals csGz.
		return sy - ((sy - 4 - csGz()) % 60 + 60) % 60;
	}

	public String getCsYearStr() {
		return gz(csGz());
	}

	// ---------- 黄历（先 initData） ----------

	/** 日黄黑道，如 “青龙黄道” */
	public String getDayHuangHeiString() {
		return godName(hd);
	}

	public String getJxString() {
		return JX.charAt(getJx()) + "日";
	}

	/** 杨公忌日：正月十三起每月提前两日，七月廿九起再每月提前两日 */
	public boolean isYGSSJ() {
		return ld == 15 - 2 * lm || lm >= 7 && ld == 43 - 2 * lm;
	}

	public String getDayCaiShen() {
		return shen(0, getGz() % 10);
	}

	public String getDayXiShen() {
		return shen(1, getGz() % 10);
	}

	public String getDayFuShen() {
		return shen(2, getGz() % 10);
	}

	public String getTimeCaiShen() {
		return shen(0, timeGan(hour));
	}

	public String getTimeXiShen() {
		return shen(1, timeGan(hour));
	}

	public String getTimeFuShen() {
		return shen(2, timeGan(hour));
	}

	/** 阳贵人方位 */
	public String getNanGuiRen() {
		return dir(ZHI_DIR.charAt(ZHI.indexOf(YANG.charAt(getGz() % 10))) - '0');
	}

	/** 阴贵人方位 */
	public String getNvGuiRen() {
		return dir(ZHI_DIR.charAt(ZHI.indexOf(YIN.charAt(getGz() % 10))) - '0');
	}

	/** 彭祖百忌 */
	public String getPZBJ() {
		return PZ_GAN.substring(getGz() % 10 * 8, getGz() % 10 * 8 + 8) + " " + PZ_ZHI.substring(getDayDizhi() * 8, getDayDizhi() * 8 + 8);
	}

	/** 二十八宿（值日），如 “角木蛟” */
	public String getXingxiuString() {
		return getXiu();
	}

	/** 十二时辰（子起）黄黑道，1 = 黄道（吉）；与日支相冲的时辰（日破）为 0（凶） */
	public int[] getShiHuangHei() {
		int[] r = new int[12];
		for (int i = 0; i < 12; i++)
			r[i] = Math.abs(i - getDayDizhi()) == 6 ? 0 : HUANG >> god(i, getDayDizhi()) & 1;
		return r;
	}

	public String getTimeHuangHeiString() {
		return godName(th);
	}

	/** 0 = 黑道（凶），1 = 黄道 */
	public int getTimeHuangHei() {
		return HUANG >> th & 1;
	}

	// ---------- 命理 ----------

	public String getXiu() {
		return XIU.substring(getXiuIndex() * 3, getXiuIndex() * 3 + 3);
	}

	/** 二十八宿序号，0 = 角（1900-01-01 为心宿） */
	public int getXiuIndex() {
		return (n + 4) % 28;
	}

	/** 年支桃花 */
	public String getTaohuaYear() {
		return "逢" + ANIMAL.charAt(taohua(yGz % 12)) + "年走桃花";
	}

	/** 年、日支的桃花落在年、月柱 */
	public String isNeiTaohua() {
		return hasZhi(taohua(yGz % 12), 0, 1) || hasZhi(taohua(getDayDizhi()), 0, 1) ? "墙内桃花" : "";
	}

	/** 年、日支的桃花落在日、时柱 */
	public String isWaiTaohua() {
		return hasZhi(taohua(yGz % 12), 2, 3) || hasZhi(taohua(getDayDizhi()), 2, 3) ? "墙外桃花" : "";
	}

	/** 日干的天乙贵人地支 */
	public String getTianyi() {
		return "贵人在" + YANG.charAt(getGz() % 10) + "、" + YIN.charAt(getGz() % 10);
	}

	public String isTianyi() {
		return hasAny(YANG.charAt(getGz() % 10), YIN.charAt(getGz() % 10), YANG.charAt(yGz % 10), YIN.charAt(yGz % 10)) ? "天乙贵人" : "";
	}

	public String isTiande() {
		return hasAny(TIANDE.charAt(mGz % 12)) ? "天德贵人" : "";
	}

	public String isYuede() {
		return hasAny(YUEDE.charAt(mGz % 4)) ? "月德贵人" : "";
	}

	/** 年月日或月日时天干顺排甲戊庚、乙丙丁、壬癸辛 */
	public String is3Qi() {
		// Keeps the first char of each pair, leaving the four stems in pillar order; a three-stem
		// run then covers year-month-day or month-day-hour.
		String g = getBazi2().replaceAll("(.).", "$1");
		for (String q : new String[] { "甲戊庚", "乙丙丁", "壬癸辛" })
			if (g.contains(q))
				return "三奇贵人";
		return "";
	}

	/** 年支或日支的将星落在其他柱 */
	public String isJiangXing() {
		// Groups branches by zhi % 4 onto 子, 酉, 午 and 卯; the day star skips the day pillar itself.
		int y = (12 - yGz % 12 % 4 * 3) % 12, d = (12 - getDayDizhi() % 4 * 3) % 12;
		return hasZhi(y, 1, 3) || hasZhi(d, 0, 1) || hasZhi(d, 3, 3) ? "将星" : "";
	}

	public String isWenchangXing() {
		return hasAny(WENCHANG.charAt(getGz() % 10), WENCHANG.charAt(yGz % 10)) ? "文昌贵人" : "";
	}

	// ---------- 内部 ----------

	/** 1900-01-01 起的日数 */
	private static int dayNo(int y, int m, int d) {
		if (m < 3) {
			y--;
			m += 12;
		}
		// January and February count as months 13 and 14 of the previous year, so the leap day
		// falls last. (153m - 457) / 5 sums month lengths from March, and 693902 makes 1900-01-01
		// day 0.
		return 365 * y + y / 4 - y / 100 + y / 400 + (153 * m - 457) / 5 + d - 693902;
	}

	private static Calendar cal(int dayNo) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// The lenient default Calendar rolls the oversized day of month forward into the correct
		// month and year.
		c.set(1900, 0, 1 + dayNo);
		return c;
	}

	/** 公历 year 年第 k 个节气（0 = 小寒）的日 */
	private static int termDay(int year, int k) {
		// Each year has 6 bytes, each holding four 2-bit offsets with the earliest term in the top
		// bits; k = 5 reads byte 1 at shift 4. The & 3 also drops the sign extension of negative
		// bytes.
		return TERM_BASE[k] + (TERMS[(year - 1900) * 6 + k / 4] >> (6 - k % 4 * 2) & 3);
	}

	/** 初伏（夏至后第三庚）、中伏（第四庚）、末伏（立秋后第一庚）的日数 */
	private static int[] fu(int year) {
		int xz = dayNo(year, 6, termDay(year, 11)), lq = dayNo(year, 8, termDay(year, 14));
		// The day stem is n % 10 and 庚 is 6, so this steps 0 to 9 days to the first 庚 on or after
		// 夏至, counting 夏至 itself. Adding 20 and 30 gives the third and fourth 庚.
		int f = xz + (16 - xz % 10) % 10;
		return new int[] { f + 20, f + 30, lq + (16 - lq % 10) % 10 };
	}

	private static String gz(int i) {
		return GAN.substring(i % 10, i % 10 + 1) + ZHI.substring(i % 12, i % 12 + 1);
	}

	/** 以 ref 支起青龙：寅申起子、卯酉起寅…，返回 b 支所值之神 */
	private static int god(int b, int ref) {
		// Puts 青龙 at branch (ref + 10) % 6 * 2 and counts forward: ref 子 starts at 申, and ref 卯
		// starts at 寅.
		return (b - (ref + 10) % 6 * 2 + 12) % 12;
	}

	private static String godName(int g) {
		return GOD.substring(g * 2, g * 2 + 2) + ((HUANG >> g & 1) == 1 ? "黄道" : "黑道");
	}

	private static String dir(int i) {
		return DIR.substring(i * 2, i * 2 + 2);
	}

	private static String shen(int type, int gan) {
		return dir(SHEN.charAt(type * 10 + gan) - '0');
	}

	private static int taohua(int zhi) {
		// 申子辰 map to 9 (酉), 寅午戌 to 3 (卯), 巳酉丑 to 6 (午) and 亥卯未 to 0 (子).
		return 9 - zhi % 4 * 3;
	}

	/** 五鼠遁：时干 */
	private int timeGan(int h) {
		// A 甲 day starts the 子 hour at 甲 and a 乙 day at 丙, stepping one stem per hour branch.
		return (getGz() % 10 * 2 + (h + 1) % 24 / 2) % 10;
	}

	/** 天克地冲：干 +4、支 +6 */
	private int csGz() {
		int g = (getGz() + 4) % 10, z = (getDayDizhi() + 6) % 12;
		// Recombines stem and branch into one 60-cycle index, which works because g and z share
		// parity. Day 甲子 gives g = 4 and z = 6, so (24 - 30 + 60) % 60 = 54, which is 戊午.
		return (6 * g - 5 * z + 60) % 60;
	}

	/** 第 from..to 柱（0 年 1 月 2 日 3 时）的地支中有 zhi */
	private boolean hasZhi(int zhi, int from, int to) {
		String b = getBazi2();
		for (int i = from; i <= to; i++)
			if (b.charAt(i * 2 + 1) == ZHI.charAt(zhi))
				return true;
		return false;
	}

	/** 八字中出现任一字 */
	private boolean hasAny(char... cs) {
		for (char c : cs)
			if (getBazi2().indexOf(c) >= 0)
				return true;
		return false;
	}
}
