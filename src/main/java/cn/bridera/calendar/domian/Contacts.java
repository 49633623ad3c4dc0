package cn.bridera.calendar.domian;

import java.io.Serializable;

/**
 * 通讯录联系人: 姓名, 电话, 生日(yyyy-MM-dd, 没有时为 null)
 */
public class Contacts implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String tel;
	private String birthday;

	public Contacts(String name, String tel, String birthday) {
		this.name = name;
		this.tel = tel;
		this.birthday = birthday;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getBirthday() {
		return birthday;
	}
}
