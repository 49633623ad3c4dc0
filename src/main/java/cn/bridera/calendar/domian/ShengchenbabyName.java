package cn.bridera.calendar.domian;

import java.io.Serializable;

/**
 * 宝宝起名记录(BabyNameTable 表)
 */
public class ShengchenbabyName implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;	// 姓
	private int gender;
	private long second;	// 出生时间(秒)
	private long createtime;
	private String phonema;
	private int danorshuang;	// 1 单名, 2 双名
	private String url;

	public ShengchenbabyName() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public long getSecond() {
		return second;
	}

	public void setSecond(long second) {
		this.second = second;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getPhonema() {
		return phonema;
	}

	public void setPhonema(String phonema) {
		this.phonema = phonema;
	}

	public int getDanorshuang() {
		return danorshuang;
	}

	public void setDanorshuang(int danorshuang) {
		this.danorshuang = danorshuang;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
