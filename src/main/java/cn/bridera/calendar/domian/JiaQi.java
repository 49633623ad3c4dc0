package cn.bridera.calendar.domian;

import java.util.List;

/**
 * 一个节日的假期安排：放假起止日期(yyyyMMdd)、放假日和调休上班日
 */
public class JiaQi {
	private String name;
	private String startDate;
	private String endDate;
	private List<String> holidayDates;
	private List<String> workDates;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public List<String> getHolidayDates() {
		return holidayDates;
	}

	public void setHolidayDates(List<String> holidayDates) {
		this.holidayDates = holidayDates;
	}

	public List<String> getWorkDates() {
		return workDates;
	}

	public void setWorkDates(List<String> workDates) {
		this.workDates = workDates;
	}
}
