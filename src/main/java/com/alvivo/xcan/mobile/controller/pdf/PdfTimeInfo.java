/*
 * Time fields; minusTime subtracts another instance field by field and borrows only for seconds
 * and minutes, e.g. 10:05:10 minus 9:59:30 gives 0:05:40.
 */
package com.alvivo.xcan.mobile.controller.pdf;

class PdfTimeInfo {
	long year;
	long month;
	long day;
	long hour;
	long minute;
	long second;

	public void minusTime(PdfTimeInfo rhs) {
		year = year - rhs.year;
		month = month - rhs.month;
		day = day - rhs.day;

		hour = hour - rhs.hour;
		second = second - rhs.second;
		if (second < 0) {
			minute = minute - 1;
			second = second + 60;
		}
		minute = minute - rhs.minute;
		if (minute < 0) {
			hour = hour - 1;
			minute = minute + 60;
		}
	}
}
