/*
 * Holds five String fields for one character entry, each with a getter and a setter.
 */
package cn.bridera.calendar.domian;

public class BabyNameXingClass {

	/**
	 * Only setiDString fills this field; both constructors leave it null.
	 */
	private String iDString;
	private String wordString;
	/**
	 * 笔画
	 */
	private String biHuaString;
	private String shungString;
	
	private String dansString;
	
	/**
	 * All five fields start out null.
	 */
	public BabyNameXingClass() {
		
	}
	
	/**
	 * Takes the four fields after iDString, in declaration order.
	 */
	public BabyNameXingClass(String wordString, String biHuaString,
			String shungString, String dansString) {
		super();
		this.wordString = wordString;
		this.biHuaString = biHuaString;
		this.shungString = shungString;
		this.dansString = dansString;
	}

	public String getShungString() {
		return shungString;
	}

	public void setShungString(String shungString) {
		this.shungString = shungString;
	}

	public String getDansString() {
		return dansString;
	}

	public void setDansString(String dansString) {
		this.dansString = dansString;
	}

	public String getiDString() {
		return iDString;
	}

	public void setiDString(String iDString) {
		this.iDString = iDString;
	}

	public String getWordString() {
		return wordString;
	}
	
	public void setWordString(String wordString) {
		this.wordString = wordString;
	}
	
	public String getBiHuaString() {
		return biHuaString;
	}
	
	public void setBiHuaString(String biHuaString) {
		this.biHuaString = biHuaString;
	}
}
