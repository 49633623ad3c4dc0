/*
 * Holds one marriage-index record as a mutable serializable bean: a phonema string, a creation
 * time, two names with their birth times in seconds, and a result URL.
 */
package cn.bridera.calendar.domian;

import java.io.Serializable;

/**
 * 婚姻指数
 *
 */
public class Marry implements Serializable{
	/**
	 * With no serialVersionUID declared, Java derives one from the class shape, so adding or
	 * changing fields makes earlier serialized instances unreadable.
	 */
	private int id;
	private  String phonema ;

	// 检测时间
	private  long  createtime ;
	//男方姓名
	private  String  bname ;
	//男方出生的公历秒
	private  long  bsecond ;
	//女方姓名
	private  String  gname ;
	//女方出生的公历秒
	private  long  gsecond ;
	// 婚姻指数URL
	private String url; 
	
	
	
	public Marry() {
	}
	
	/**
	 * Sets every field except id.
	 */
	public Marry(String phonema, long createtime, String bname, long bsecond,
			String gname, long gsecond,String url) {
		super();
		this.phonema = phonema;
		this.createtime = createtime;
		this.bname = bname;
		this.bsecond = bsecond;
		this.gname = gname;
		this.gsecond = gsecond;
		this.url=url;
	}
	
	/**
	 * id is not set by either constructor and stays 0 until setID runs; its accessors are named
	 * getID and setID.
	 */
	public int getID() {
		return id;
	}
	public void setID(int ID) {
		this.id = ID;
	}
	public String getPhonema() {
		return phonema;
	}
	public void setPhonema(String phonema) {
		this.phonema = phonema;
	}
	
	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public long getBsecond() {
		return bsecond;
	}

	public void setBsecond(long bsecond) {
		this.bsecond = bsecond;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public long getGsecond() {
		return gsecond;
	}

	public void setGsecond(long gsecond) {
		this.gsecond = gsecond;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	
	

}
