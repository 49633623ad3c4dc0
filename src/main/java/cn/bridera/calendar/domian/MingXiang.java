/*
 * Holds one record of an id, a name, the strings sheng, ke, zhu and yue, and a personality text,
 * as a mutable serializable bean.
 */
package cn.bridera.calendar.domian;

import java.io.Serializable;

/**
 * 命相实体(MingXiang domain)
 *  
 */
public class MingXiang implements Serializable{

	private static final long serialVersionUID = 1L;
	private int _id;
	private String name;
	/**
	 * sheng, ke, zhu and yue are stored as given; nothing here parses or checks them.
	 */
	private String sheng;
	private String ke;
	private String zhu;
	private String yue;
	private String xingge;	//性格
	
	
	/**
	 * This is the only constructor, so every instance starts with all seven values; there is no
	 * no-argument form.
	 */
	public MingXiang(int _id, String name, String sheng, String ke, String zhu,
			String yue, String xingge) {
		this._id = _id;
		this.name = name;
		this.sheng = sheng;
		this.ke = ke;
		this.zhu = zhu;
		this.yue = yue;
		this.xingge = xingge;
	}
	
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSheng() {
		return sheng;
	}
	public void setSheng(String sheng) {
		this.sheng = sheng;
	}
	public String getKe() {
		return ke;
	}
	public void setKe(String ke) {
		this.ke = ke;
	}
	public String getZhu() {
		return zhu;
	}
	public void setZhu(String zhu) {
		this.zhu = zhu;
	}
	public String getYue() {
		return yue;
	}
	public void setYue(String yue) {
		this.yue = yue;
	}
	public String getXingge() {
		return xingge;
	}
	public void setXingge(String xingge) {
		this.xingge = xingge;
	}

	
	
	
}
