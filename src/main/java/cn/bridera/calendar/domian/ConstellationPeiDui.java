package cn.bridera.calendar.domian;

import android.database.Cursor;

/**
 * 星座配对(peidui 表)
 */
public class ConstellationPeiDui {

	private String score;	// 配对指数
	private String proportion;	// 比重
	private String resolve;	// 解析
	private String note;	// 注意事项

	public ConstellationPeiDui(String score, String proportion, String resolve, String note) {
		this.score = score;
		this.proportion = proportion;
		this.resolve = resolve;
		this.note = note;
	}

	public String getScore() {
		return score;
	}

	public String getProportion() {
		return proportion;
	}

	public String getResolve() {
		return resolve;
	}

	public String getNote() {
		return note;
	}

	public static ConstellationPeiDui getPeiDui(Cursor cursor) {
		return new ConstellationPeiDui(cursor.getString(cursor.getColumnIndex("score")),
				cursor.getString(cursor.getColumnIndex("proportion")),
				cursor.getString(cursor.getColumnIndex("resolve")),
				cursor.getString(cursor.getColumnIndex("note")));
	}
}
