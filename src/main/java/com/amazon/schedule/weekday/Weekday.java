/*
 * Seven days, Monday first, so isoNumber gives ISO numbers 1 to 7.
 */
package com.amazon.schedule.weekday;

enum Weekday {
    MONDAY,
	TUESDAY,
	WEDNESDAY,
	THURSDAY,
	FRIDAY,
	SATURDAY,
	SUNDAY;
	
	int isoNumber() {
		return ordinal() + 1;
	}
}
