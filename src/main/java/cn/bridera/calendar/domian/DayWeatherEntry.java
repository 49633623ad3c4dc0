/*
 * Declares an empty class with no fields, no declared constructors and no methods.
 */
package cn.bridera.calendar.domian;

public class DayWeatherEntry {
}
