package cn.bridera.calendar.domian;

/**
 * 法定假日表 widget_holiday 的一行：某国某天放假(work=0)或调休上班(work=1)
 */
public class Holiday {
	private String country;
	private int date;// yyyyMMdd
	private String festival;
	private int work;
	private int countryId;
	private int year;

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public String getFestival() {
		return festival;
	}

	public void setFestival(String festival) {
		this.festival = festival;
	}

	public int getWork() {
		return work;
	}

	public void setWork(int work) {
		this.work = work;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
