package cn.bridera.calendar.domian;

/**
 * 天气城市(搜索结果)
 */
public class WeatherCity {

	private String cityName;
	private String cityCode;

	public WeatherCity(String cityName, String cityCode) {
		this.cityName = cityName;
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}
}
