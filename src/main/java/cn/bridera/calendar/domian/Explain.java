/*
 * Holds one festival's description: names, date, holiday details, links, an illustration, an
 * introduction and ten numbered title, content and image sections. getExplain reads each of these
 * from the current row of an Android database Cursor by column name. It hands them to the
 * 48-parameter constructor in one positional call. Each value can also be set afterwards through a
 * setter, and the class is serializable so instances can be passed as a whole.
 */
package cn.bridera.calendar.domian;

import android.database.Cursor;

import java.io.Serializable;

public class Explain implements Serializable{

	/**
	 * Fixed at 1, so changing fields does not change the version Java serialization checks when
	 * reading saved instances back.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive int, so an Explain from the no-argument constructor holds 0 until set_id runs.
	 */
	private int _id; // 序列号
	private String name;// 节日中文名,如"春节"
	private String alphname;// 节日拼音名,如"Chun Jie"
	private String AnotherName; // 别名
	private String englishname;// 节日英文名
	private String time;// 节日的时间
	private String PopularArea; // 流行区域
	/**
	 * Kept as text, not a boolean; getExplain reads it with getString.
	 */
	private String isholiday;// 是否公休日
	private String VacationType; // 假日类别
	private String VacationActivity; // 假日活动
	/**
	 * year, month and day are filled independently of the time text, each from its own column, and
	 * nothing here keeps them consistent with it.
	 */
	private int year; // 年份
	private int month;// 月份
	private int day;// 日期
	/**
	 * link and haosouaddress are stored as plain strings; nothing here checks that they form a
	 * valid address.
	 */
	private String link; // 链接
	private String haosouaddress; // 好搜地址
	/**
	 * Image belongs to the festival as a whole, separate from Image1 to Image10 in the numbered
	 * sections.
	 */
	private String Image;// 插图
	private String explain; // 节日介绍
	/**
	 * Read with getInt in getExplain, so the column is expected to hold an integer.
	 */
	private int type;// 日历类型
	/**
	 * Fields title1 to Image10 form ten title, content and image triples, one per section heading
	 * noted beside it.
	 */
	private String title1; // 来历
	private String content1; // 来历内容
	private String Image1; // 来历插图
	private String title2;// 谚语
	private String content2; // 谚语内容
	private String Image2; // 谚语插图
	private String title3; // 美食
	private String content3; // 美食内容
	private String Image3; // 美食插图
	private String title4; // 民俗
	private String content4; // 民俗内容
	private String Image4;// 民俗插图
	private String title5; // 活动
	private String content5; // 活动内容
	private String Image5; // 活动插图
	private String title6; // 文化
	private String content6; // 文化内容
	private String Image6;// 文化插图
	private String title7; // 诗词
	private String content7; // 诗词内容
	private String Image7; // 诗词插图
	private String title8; // 介绍
	private String content8; // 介绍内容
	private String Image8; // 介绍插图
	private String title9; // 标语
	private String content9; // 标语内容
	private String Image9; // 标语插图
	private String title10; // 接近假期
	private String content10; // 假期内容
	private String Image10; // 假期插图
	

	/**
	 * Fields with a leading capital, such as AnotherName, get accessors like getAnotherName. Their
	 * setters assign the field without this because the parameter name differs in case.
	 */
	public String getAnotherName() {
		return AnotherName;
	}

	public void setAnotherName(String anotherName) {
		AnotherName = anotherName;
	}

	public String getPopularArea() {
		return PopularArea;
	}

	public void setPopularArea(String popularArea) {
		PopularArea = popularArea;
	}

	public String getVacationType() {
		return VacationType;
	}

	public void setVacationType(String vacationType) {
		VacationType = vacationType;
	}

	public String getVacationActivity() {
		return VacationActivity;
	}

	public void setVacationActivity(String vacationActivity) {
		VacationActivity = vacationActivity;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getTitle1() {
		return title1;
	}

	public void setTitle1(String title1) {
		this.title1 = title1;
	}

	public String getContent1() {
		return content1;
	}

	public void setContent1(String content1) {
		this.content1 = content1;
	}

	public String getImage1() {
		return Image1;
	}

	public void setImage1(String image1) {
		Image1 = image1;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public String getContent2() {
		return content2;
	}

	public void setContent2(String content2) {
		this.content2 = content2;
	}

	public String getImage2() {
		return Image2;
	}

	public void setImage2(String image2) {
		Image2 = image2;
	}

	public String getTitle3() {
		return title3;
	}

	public void setTitle3(String title3) {
		this.title3 = title3;
	}

	public String getContent3() {
		return content3;
	}

	public void setContent3(String content3) {
		this.content3 = content3;
	}

	public String getImage3() {
		return Image3;
	}

	public void setImage3(String image3) {
		Image3 = image3;
	}

	public String getTitle4() {
		return title4;
	}

	public void setTitle4(String title4) {
		this.title4 = title4;
	}

	public String getContent4() {
		return content4;
	}

	public void setContent4(String content4) {
		this.content4 = content4;
	}

	public String getImage4() {
		return Image4;
	}

	public void setImage4(String image4) {
		Image4 = image4;
	}

	public String getTitle5() {
		return title5;
	}

	public void setTitle5(String title5) {
		this.title5 = title5;
	}

	public String getContent5() {
		return content5;
	}

	public void setContent5(String content5) {
		this.content5 = content5;
	}

	public String getImage5() {
		return Image5;
	}

	public void setImage5(String image5) {
		Image5 = image5;
	}

	public String getTitle6() {
		return title6;
	}

	public void setTitle6(String title6) {
		this.title6 = title6;
	}

	public String getContent6() {
		return content6;
	}

	public void setContent6(String content6) {
		this.content6 = content6;
	}

	public String getImage6() {
		return Image6;
	}

	public void setImage6(String image6) {
		Image6 = image6;
	}

	public String getTitle7() {
		return title7;
	}

	public void setTitle7(String title7) {
		this.title7 = title7;
	}

	public String getContent7() {
		return content7;
	}

	public void setContent7(String content7) {
		this.content7 = content7;
	}

	public String getImage7() {
		return Image7;
	}

	public void setImage7(String image7) {
		Image7 = image7;
	}

	public String getTitle8() {
		return title8;
	}

	public void setTitle8(String title8) {
		this.title8 = title8;
	}

	public String getContent8() {
		return content8;
	}

	public void setContent8(String content8) {
		this.content8 = content8;
	}

	public String getImage8() {
		return Image8;
	}

	public void setImage8(String image8) {
		Image8 = image8;
	}

	public String getTitle9() {
		return title9;
	}

	public void setTitle9(String title9) {
		this.title9 = title9;
	}

	public String getContent9() {
		return content9;
	}

	public void setContent9(String content9) {
		this.content9 = content9;
	}

	public String getImage9() {
		return Image9;
	}

	public void setImage9(String image9) {
		Image9 = image9;
	}

	public String getTitle10() {
		return title10;
	}

	public void setTitle10(String title10) {
		this.title10 = title10;
	}

	public String getContent10() {
		return content10;
	}

	public void setContent10(String content10) {
		this.content10 = content10;
	}

	public String getImage10() {
		return Image10;
	}

	public void setImage10(String image10) {
		Image10 = image10;
	}

	/**
	 * An int argument resolves to this overload; an Integer argument resolves to set_id(Integer)
	 * below.
	 */
	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * Leaves every String null and every int 0 until the setters run.
	 */
	public Explain() {
	}

	/**
	 * Takes all 48 values positionally. The 18 scalar fields come first, in the order _id, name,
	 * alphname, AnotherName, englishname, time, PopularArea, isholiday, VacationType,
	 * VacationActivity, year, month, day, link, haosouaddress, Image, explain, type. The ten
	 * title, content, Image triples follow. Because most are String, swapping two neighbours
	 * compiles silently and stores text in the wrong field.
	 */
	public Explain(int _id, String name, String alphname, String AnotherName,
			String englishname, String time, String PopularArea,
			String isholiday, String VacationType, String VacationActivity,
			int year, int month, int day, String link, String haosouaddress,
			String Image, String explain, int type, String title1,
			String content1, String Image1, String title2, String content2,
			String Image2, String title3, String content3, String Image3,
			String title4, String content4, String Image4, String title5,
			String content5, String Image5, String title6, String content6,
			String Image6, String title7, String content7, String Image7,
			String title8, String content8, String Image8, String title9,
			String content9, String Image9, String title10, String content10,
			String Image10) {
		this._id = _id;
		this.name = name;
		this.alphname = alphname;
		this.AnotherName = AnotherName;
		this.englishname = englishname;
		this.time = time;
		this.PopularArea = PopularArea;
		this.isholiday = isholiday;
		this.VacationType = VacationType;
		this.VacationActivity = VacationActivity;
		this.year = year;
		this.month = month;
		this.day = day;
		this.link = link;
		this.haosouaddress = haosouaddress;
		this.Image = Image;
		this.explain = explain;
		this.type = type;
		this.title1 = title1;
		this.content1 = content1;
		this.Image1 = Image1;
		this.title2 = title2;
		this.content2 = content2;
		this.Image2 = Image2;
		this.title3 = title3;
		this.content3 = content3;
		this.Image3 = Image3;
		this.title4 = title4;
		this.content4 = content4;
		this.Image4 = Image4;
		this.title5 = title5;
		this.content5 = content5;
		this.Image5 = Image5;
		this.title6 = title6;
		this.content6 = content6;
		this.Image6 = Image6;
		this.title7 = title7;
		this.content7 = content7;
		this.Image7 = Image7;
		this.title8 = title8;
		this.content8 = content8;
		this.Image8 = Image8;
		this.title9 = title9;
		this.content9 = content9;
		this.Image9 = Image9;
		this.title10 = title10;
		this.content10 = content10;
		this.Image10 = Image10;
	}

	/**
	 * Returns the primitive int, so a value set through set_id(Integer) is never null here.
	 */
	public int get_id() {
		return _id;
	}

	/**
	 * Unboxes its argument into the int field, so passing null throws NullPointerException.
	 */
	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlphname() {
		return alphname;
	}

	public void setAlphname(String alphname) {
		this.alphname = alphname;
	}

	public String getEnglishname() {
		return englishname;
	}

	public void setEnglishname(String englishname) {
		this.englishname = englishname;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsholiday() {
		return isholiday;
	}

	public void setIsholiday(String isholiday) {
		this.isholiday = isholiday;
	}

	/**
	 * Shares its name with the static getExplain(Cursor). The argument list decides which is
	 * called: this one returns the explain text, the static one builds a new object.
	 */
	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	/**
	 * Returns the calendar type as the stored int; this class defines no meaning for its values.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getHaosouaddress() {
		return haosouaddress;
	}

	public void setHaosouaddress(String haosouaddress) {
		this.haosouaddress = haosouaddress;
	}

	/**
	 * 根据指定数据库游标，获取节日介绍(Explain)
	 * 
	 * @param cursor
	 * @return
	 */
	public static Explain getExplain(Cursor cursor) {
		// The caller must have moved the cursor onto a row. This method reads that row only and
		// neither advances nor closes the cursor.
		int _id = cursor.getInt(cursor.getColumnIndex("_id"));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		// Column names must equal the field names including capitals, such as AnotherName and
		// Image1, because lookups go by exact name.
		String AnotherName = cursor.getString(cursor
				.getColumnIndex("AnotherName"));
		String PopularArea = cursor.getString(cursor
				.getColumnIndex("PopularArea"));
		String VacationType = cursor.getString(cursor
				.getColumnIndex("VacationType"));
		String VacationActivity = cursor.getString(cursor
				.getColumnIndex("VacationActivity"));
		String Image = cursor.getString(cursor.getColumnIndex("Image"));
		// year, month, day and type are read with getInt; every other column is read with
		// getString.
		int year = cursor.getInt(cursor.getColumnIndex("year"));
		int month = cursor.getInt(cursor.getColumnIndex("month"));
		int day = cursor.getInt(cursor.getColumnIndex("day"));
		String alphname = cursor.getString(cursor.getColumnIndex("alphname"));
		String englishname = cursor
				.getString(cursor.getColumnIndex("englishname"));
		String explain = cursor.getString(cursor.getColumnIndex("explain"));
		String time = cursor.getString(cursor.getColumnIndex("time"));
		String isholiday = cursor.getString(cursor.getColumnIndex("isholiday"));
		int type = cursor.getInt(cursor.getColumnIndex("type"));
		String link = cursor.getString(cursor.getColumnIndex("link"));
		String haosouaddress = cursor.getString(cursor
				.getColumnIndex("haosouaddress"));

		// Ten blocks follow, one per section; block N reads the columns titleN, contentN and
		// ImageN with getString.
		String title1 = cursor.getString(cursor.getColumnIndex("title1"));
		String content1 = cursor.getString(cursor.getColumnIndex("content1"));
		String Image1 = cursor.getString(cursor.getColumnIndex("Image1"));

		String title2 = cursor.getString(cursor.getColumnIndex("title2"));
		String content2 = cursor.getString(cursor.getColumnIndex("content2"));
		String Image2 = cursor.getString(cursor.getColumnIndex("Image2"));

		String title3 = cursor.getString(cursor.getColumnIndex("title3"));
		String content3 = cursor.getString(cursor.getColumnIndex("content3"));
		String Image3 = cursor.getString(cursor.getColumnIndex("Image3"));

		String title4 = cursor.getString(cursor.getColumnIndex("title4"));
		String content4 = cursor.getString(cursor.getColumnIndex("content4"));
		String Image4 = cursor.getString(cursor.getColumnIndex("Image4"));

		String title5 = cursor.getString(cursor.getColumnIndex("title5"));
		String content5 = cursor.getString(cursor.getColumnIndex("content5"));
		String Image5 = cursor.getString(cursor.getColumnIndex("Image5"));

		String title6 = cursor.getString(cursor.getColumnIndex("title6"));
		String content6 = cursor.getString(cursor.getColumnIndex("content6"));
		String Image6 = cursor.getString(cursor.getColumnIndex("Image6"));

		String title7 = cursor.getString(cursor.getColumnIndex("title7"));
		String content7 = cursor.getString(cursor.getColumnIndex("content7"));
		String Image7 = cursor.getString(cursor.getColumnIndex("Image7"));

		String title8 = cursor.getString(cursor.getColumnIndex("title8"));
		String content8 = cursor.getString(cursor.getColumnIndex("content8"));
		String Image8 = cursor.getString(cursor.getColumnIndex("Image8"));

		String title9 = cursor.getString(cursor.getColumnIndex("title9"));
		String content9 = cursor.getString(cursor.getColumnIndex("content9"));
		String Image9 = cursor.getString(cursor.getColumnIndex("Image9"));

		String title10 = cursor.getString(cursor.getColumnIndex("title10"));
		String content10 = cursor.getString(cursor.getColumnIndex("content10"));
		String Image10 = cursor.getString(cursor.getColumnIndex("Image10"));

		// Arguments are listed in the constructor's parameter order, not the read order above; for
		// instance alphname, read after day, is passed third. Each call returns a new object, so
		// two calls on the same row give two separate instances.
		Explain e = new Explain(_id, name, alphname, AnotherName, englishname,
				time, PopularArea, isholiday, VacationType, VacationActivity,
				year, month, day, link, haosouaddress, Image, explain, type,
				title1, content1, Image1, title2, content2, Image2, title3,
				content3, Image3, title4, content4, Image4, title5, content5,
				Image5, title6, content6, Image6, title7, content7, Image7,
				title8, content8, Image8, title9, content9, Image9, title10,
				content10, Image10);
		return e;
	}
}
