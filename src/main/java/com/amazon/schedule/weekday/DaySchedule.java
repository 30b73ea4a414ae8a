/*
 * Turns a recurrence code or a concrete date string into an immutable set of weekdays, and
 * computes the next moment a time of day falls on one of those days. The constructor passes the
 * string to parseDays, which tries parseDate first and otherwise looks up the normalised code in
 * the static dayCodes table. Unknown, blank or null input gives an empty set. nextDate picks its
 * stepping rule by comparing the set with the weekday, weekend and every-day sets. nextDateAt adds
 * argument checks and converts the result to UTC.
 */
package com.amazon.schedule.weekday;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.joda.time.format.ISODateTimeFormat;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;

public class DaySchedule
{
  private static Map<String, Set<Weekday>> dayCodes;
  private static Map<Integer, Weekday> daysByNumber;

  private static final Set<Weekday> weekdays = new HashSet<Weekday>()
  {
	  {
		  add(Weekday.MONDAY);
		  add(Weekday.TUESDAY);
		  add(Weekday.WEDNESDAY);
		  add(Weekday.THURSDAY);
		  add(Weekday.FRIDAY);
	  }
  };
  private static final Set<Weekday> weekendDays = new HashSet<Weekday>()
  {
	  {
		  add(Weekday.SATURDAY);
		  add(Weekday.SUNDAY);
	  }
  };
  
  /**
   * Built from the two sets above, so it must be declared after them.
   */
  private static final Set<Weekday> everyDay = new HashSet<Weekday>()
  {
	  {
		  addAll(weekdays);
		  addAll(weekendDays);
	  }
  };
  
  /**
   * Must stay after the three set fields, because static initialisers run in textual order.
   * initCodeMap stores weekdays, weekendDays and everyDay, and they would still be null if this
   * block ran first.
   */
  static
  {
    initCodeMap();
    initDayNumbers();
  }
  /**
   * The constructor replaces it with an unmodifiable view. TreeSet orders by enum declaration, so
   * MONDAY sorts first and firstDay returns the earliest day of a Monday-based week.
   */
  private SortedSet<Weekday> days = new TreeSet<>();
  
  public DaySchedule(String isoRecurring)
  {
    this.days = Collections.unmodifiableSortedSet(parseDays(isoRecurring));
  }
  
  private Weekday weekdayOf(org.joda.time.DateTime date) {
    return date == null ? null : daysByNumber.get(Integer.valueOf(date.getDayOfWeek()));
  }
  
  private String toCode(Weekday day)
  {
    switch (day) {
    case MONDAY: 
    	return "XXXX-WXX-1";
    case TUESDAY: 
    	return "XXXX-WXX-2";
    case WEDNESDAY: 
    	return "XXXX-WXX-3";
    case THURSDAY: 
    	return "XXXX-WXX-4";
    case FRIDAY: 
    	return "XXXX-WXX-5";
    case SATURDAY: 
    	return "XXXX-WXX-6";
    case SUNDAY: 
    	return "XXXX-WXX-7";
    }
    return null;
  }
  
  // A concrete date yields its own weekday; anything else is looked up as a recurrence code.
  private SortedSet<Weekday> parseDays(String daysCode)
  {
    // A fresh set copies the shared static sets returned by daysForCode, so the instance never
    // wraps them.
    SortedSet<Weekday> defined = new TreeSet<>();
    org.joda.time.DateTime date = parseDate(daysCode);
    if (date != null) {
      defined.add(weekdayOf(date));
    } else {
      defined.addAll(daysForCode(daysCode));
    }
    return defined;
  }
  
  public org.joda.time.DateTime nextDate(LocalTime time, org.joda.time.DateTime fromDate)
  {
    if (isEmpty()) return null;
    org.joda.time.DateTime newDate;
    // The group tests require exact equality, so at most one of isWeekdays, isEveryDay and
    // isWeekend holds.
    if (isWeekdays()) {
      newDate = withTime(fromDate, time);
      // Saturday or Sunday: withDayOfWeek(1) steps back to Monday of the same ISO week, which is
      // earlier than fromDate, so rollForward adds a week. For example, Saturday 10:00 with time
      // 09:00 gives the following Monday at 09:00.
      if ((newDate.getDayOfWeek() == 6) || (newDate.getDayOfWeek() == 7)) {
        newDate = rollForward(fromDate, newDate.withDayOfWeek(1));
      }
      else if (newDate.isBefore(fromDate)) {
        // The time has already passed today. Friday jumps 3 days to Monday; other weekdays move to
        // the next day.
        if (newDate.getDayOfWeek() == 5) {
          newDate = newDate.plusDays(3);
        } else
          newDate = newDate.plusDays(1);
      }
    }
    else {
      if (isEveryDay()) {
        newDate = withTime(fromDate, time);
        // An occurrence equal to fromDate counts as due, because isBefore is false for equal
        // instants.
        if (newDate.isBefore(fromDate)) {
          newDate = newDate.plusDays(1);
        }
      } else {
        if (isWeekend()) {
          newDate = withTime(fromDate, time);
          if (newDate.getDayOfWeek() == 6) {
            newDate = rollBackward(fromDate, newDate.withDayOfWeek(6));
          } else {
            if (newDate.getDayOfWeek() == 7) {
              // Sunday after the time: Saturday of this ISO week is earlier, so rollForward moves
              // to next Saturday.
              newDate = newDate.isBefore(fromDate) ? rollForward(fromDate, newDate.withDayOfWeek(6)) : newDate;
            } else {
              // Monday to Friday: Saturday of the same ISO week is still ahead, so rollForward
              // keeps it.
              newDate = rollForward(fromDate, newDate.withDayOfWeek(6));
            }
          }
        } else {
          // parseDays only yields an empty set, one day, or exactly one of the three group sets,
          // so this branch handles a single day. For example, a Tuesday schedule with fromDate
          // Wednesday gives this week's Tuesday, which is earlier, so next week's Tuesday.
          newDate = rollForward(fromDate, withTimeOnDay(fromDate, time, firstDay().isoNumber()));
        }
      }
    }
    return newDate;
  }
  
  private org.joda.time.DateTime withTimeOnDay(org.joda.time.DateTime date, LocalTime time, int newDay) {
    return withTime(date, time).withDayOfWeek(newDay);
  }
  
  private org.joda.time.DateTime rollForward(org.joda.time.DateTime before, org.joda.time.DateTime after)
  {
    return after.isBefore(before) ? after.plusWeeks(1) : after;
  }
  
  private org.joda.time.DateTime rollBackward(org.joda.time.DateTime before, org.joda.time.DateTime after) {
    return after.isBefore(before) ? after.plusDays(1) : after;
  }
  
  public org.joda.time.DateTime nextDateAt(LocalTime time, DateTimeZone zone, org.joda.time.DateTime fromTime) {
    if ((isEmpty()) || (time == null) || (zone == null) || (fromTime == null)) {
      return null;
    }
    // Validate.isTrue throws IllegalArgumentException when fromTime carries a different zone from
    // zone.
    org.apache.commons.lang3.Validate.isTrue(zone.equals(fromTime.getZone()));
    return nextDate(time, fromTime).withZone(DateTimeZone.UTC);
  }
  
  private org.joda.time.DateTime withTime(org.joda.time.DateTime dateFrom, LocalTime time) {
    return dateFrom.withTime(time.getHourOfDay(), time.getMinuteOfHour(), time.getSecondOfMinute(), time.getMillisOfSecond());
  }
  
  public boolean isEmpty()
  {
    return days.isEmpty();
  }
  
  public boolean isWeekdays() {
    return containsAnyDay(weekdays);
  }
  
  public boolean isWeekend() {
    return containsAnyDay(weekendDays);
  }
  
  public boolean isEveryDay() {
    return containsAnyDay(everyDay);
  }
  
  /**
   * isEqualCollection compares elements and counts, so this is true only when days equals someDays
   * exactly. Monday to Friday matches weekdays, but Monday alone does not.
   */
  private boolean containsAnyDay(Set<Weekday> someDays) {
    return org.apache.commons.collections4.CollectionUtils.isEqualCollection(days, someDays);
  }
  
  /**
   * On an empty schedule this throws NoSuchElementException, as SortedSet.first does; nextDate
   * checks isEmpty before calling it.
   */
  public Weekday firstDay() {
    return days.first();
  }
  
  @Override
  public String toString()
  {
    // Each non-empty result is a dayCodes key, and "" parses back to empty. So new
    // DaySchedule(s.toString()) holds the same days as s.
    return isEveryDay() ? "P1D" : isWeekend() ? "XXXX-WE" : isWeekdays() ? "XXXX-WD" : isEmpty() ? "" : toCode(days.first());
  }
  
  private static Set<Weekday> daysForCode(String daysCode) {
    String normalised = normalizeCode(daysCode);
    Set<Weekday> days = new HashSet<>();
    // Returns the shared table set itself when found. Null and unknown codes get a new empty set.
    return dayCodes.containsKey(normalised) ? dayCodes.get(normalised) : days;
  }
  
  private static String normalize(String value) {
    // Upper-cases and collapses whitespace runs to one space without trimming, so a lower-case
    // code matches but a trailing space does not.
    return value != null ? value.toUpperCase().replaceAll("\\s+", " ") : null;
  }
  
  // Replaces the concrete year and week of a week-day code with the generic "XXXX-WXX" form.
  private static String normalizeCode(String code) {
    String normalised = normalize(code);
    if (normalised != null) {
      // Matches four digits, -W, two digits, then a day 1 to 7 or WD or WE. The year and week
      // become XXXX-WXX, so a week-specific -WE code maps to the weekend set.
      if (normalised.matches("\\d{4}-W\\d{2}-([1-7]|(W[D-E]))")) {
        normalised = normalised.replaceFirst("\\d{4}-W\\d{2}", "XXXX-WXX");
      }
    } else {
      normalised = null;
    }
    return normalised;
  }
  
  private static org.joda.time.DateTime parseDate(String daysCode) {
    org.joda.time.DateTime date = null;
    if (!org.apache.commons.lang3.StringUtils.isBlank(daysCode)) {
      try {
        // Time fields are zeroed, and only the weekday is used later. Strings the parser rejects
        // throw IllegalArgumentException, which is caught so parseDays falls back to the code
        // lookup.
        date = ISODateTimeFormat.dateTimeParser().parseDateTime(daysCode).withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0);
      }
      catch (IllegalArgumentException ex) {}
    }
    return date;
  }
  
  private static void initDayNumbers()
  {
	  daysByNumber = Collections.unmodifiableMap(
	  
	  new HashMap<Integer, Weekday>()
	  {
		  {
			  put(1, Weekday.MONDAY);
			  put(2, Weekday.TUESDAY);
			  put(3, Weekday.WEDNESDAY);
			  put(4, Weekday.THURSDAY);
			  put(5, Weekday.FRIDAY);
			  put(6, Weekday.SATURDAY);
			  put(7, Weekday.SUNDAY);
		  }
	  });
  }
  
  private static void initCodeMap()
  {
	  dayCodes = Collections.unmodifiableMap(
	  
	  new HashMap<String, Set<Weekday>>()
	  {
		  {
			  put("XXXX-WXX-1", new TreeSet<Weekday>()
			  {
				  {
					  add(Weekday.MONDAY);
				  }
			  });
			  put("XXXX-WXX-2", new TreeSet<Weekday>()
					  {
				  {
					  add(Weekday.TUESDAY);
				  }
					  });
			  put("XXXX-WXX-3", new TreeSet<Weekday>()
					  {
				  {
					  add(Weekday.WEDNESDAY);
				  }
					  });
			  put("XXXX-WXX-4", new TreeSet<Weekday>()
					  {
				  {
					  add(Weekday.THURSDAY);
				  }
					  });
			  put("XXXX-WXX-5", new TreeSet<Weekday>()
					  {
				  {
					  add(Weekday.FRIDAY);
				  }
					  });
			  put("XXXX-WXX-6", new TreeSet<Weekday>()
					  {
				  {
					  add(Weekday.SATURDAY);
				  }
					  });
			  put("XXXX-WXX-7", new TreeSet<Weekday>()
					  {
				  {
					  add(Weekday.SUNDAY);
				  }
					  });
			  put("XXXX-WE", weekendDays);
			  put("XXXX-WD", weekdays);
			  put("XXXX-WXX-WE", weekendDays);
			  put("XXXX-WXX-WD", weekdays);
			  put("P1D", everyDay);
		  }
	  });
  }
}
