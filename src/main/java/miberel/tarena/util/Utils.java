/*
 * Computes week and day boundaries in the device's default time zone and groups Plan objects by
 * them. A week starts at Monday midnight from getStartMillisInWeek and spans a fixed seven days;
 * the find methods filter plans into that range, and getPlansForDay then splits a week's plans by
 * the weekday of their start. The other helpers give day-of-month numbers or an "hh:mm" string.
 */
package miberel.tarena.util;

import android.util.SparseArray;

import miberel.tarena.entity.Plan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Utils {
	/**
	 * A fixed week of 604,800,000 ms, which still fits in int arithmetic before widening to long.
	 */
	private static long MILLIS_OF_WEEK = 7 * 24 * 60 * 60 * 1000;

	/**
	 * 返回给定时间在一天内的毫秒数
	 */
	public static long getTimeInDay(long start) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(start);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Difference from that same day's midnight; for 09:30:00 it is 34,200,000.
		long millis = start - cal.getTimeInMillis();
		return millis;
	}

	/**
	 * 获取当前周的计划
	 * 
	 * @param total
	 *            所有的计划
	 * @param result
	 *            结果(当前周)
	 */
	public static List<Plan> findPlansInCurrentWeek(List<Plan> total,
                                                    List<Plan> result) {
		long start = getStartMillisInWeek(System.currentTimeMillis());
		long end = start + MILLIS_OF_WEEK;
		// Matches are appended to the caller's list, which is not cleared, and that list is
		// returned; a plan counts only if it lies wholly within Monday 00:00 up to the next Monday
		// 00:00.
		for (Plan plan : total) {
			if (plan.getStartDate() >= start && plan.getEndDate() < end) {
				result.add(plan);
			}
		}
		return result;
	}

	/**
	 * @param total
	 *            所有的计划
	 * @param result
	 *            结果(指定周)
	 * @param weekToCurrentWeek
	 *            指定周与当前周的差值
	 */
	public static List<Plan> findPlansInGivenWeek(List<Plan> total,
                                                  List<Plan> result, int weekToCurrentWeek) {
		Calendar cal = Calendar.getInstance();
		// A positive offset picks a later week and a negative one an earlier week, e.g. -1 selects
		// last week.
		cal.add(Calendar.WEEK_OF_YEAR, weekToCurrentWeek);
		long start = getStartMillisInWeek(cal.getTimeInMillis());
		long end = start + MILLIS_OF_WEEK;
		for (Plan plan : total) {
			if (plan.getStartDate() >= start && plan.getEndDate() < end) {
				result.add(plan);
			}
		}
		return result;
	}

	/**
	 * 根据给定的时间，获取所在周周一的零点时间
	 */
	public static long getStartMillisInWeek(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		// The week starts on Monday whatever the locale, so a Sunday belongs to the week of the
		// Monday before it.
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		// With Monday as first day, this moves to that week's Monday; the lines below then clear
		// the time to midnight.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * 判断plan的开始日期是否为指定的星期几
	 * 
	 * @param dayOfWeek
	 *            星期几（1对应星期日，7对应星期六）
	 */
	public static boolean contains(int dayOfWeek, Plan plan) {
		if (dayOfWeek > 7 || dayOfWeek <= 0) {
			throw new IllegalArgumentException("Day of week must be within 1 and 7!");
		}
		
		if (plan == null) {
			throw new NullPointerException("plan is null!");
		}

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(plan.getStartDate());
		// Calendar numbers days from SUNDAY = 1 to SATURDAY = 7, matching the accepted range.
		return cal.get(Calendar.DAY_OF_WEEK) == dayOfWeek;
	}

	/**
	 * 获取给定的一周的计划表
	 * 
	 * @param plansOfWeek
	 *            待分组的该周的计划表
	 * @return 键为1到7（1对应星期日，2对应星期一），值为每一天的计划表
	 */
	public static SparseArray<List<Plan>> getPlansForDay(
			List<Plan> plansOfWeek) {
		// All seven keys are filled up front, so a day without plans yields an empty list rather
		// than null.
		SparseArray<List<Plan>> plansOfDay = new SparseArray<List<Plan>>();
		List<Plan> sunday = new ArrayList<Plan>();
		plansOfDay.put(1, sunday);
		List<Plan> monday = new ArrayList<Plan>();
		plansOfDay.put(2, monday);
		List<Plan> tuesday = new ArrayList<Plan>();
		plansOfDay.put(3, tuesday);
		List<Plan> wednesday = new ArrayList<Plan>();
		plansOfDay.put(4, wednesday);
		List<Plan> thursday = new ArrayList<Plan>();
		plansOfDay.put(5, thursday);
		List<Plan> friday = new ArrayList<Plan>();
		plansOfDay.put(6, friday);
		List<Plan> saturday = new ArrayList<Plan>();
		plansOfDay.put(7, saturday);
		// Every start date falls on exactly one weekday, so each plan lands in one list; a null
		// plan makes contains throw.
		for (Plan plan : plansOfWeek) { // 遍历计划表
			if (contains(1, plan)) {
				sunday.add(plan);
			} else if (contains(2, plan)) {
				monday.add(plan);
			} else if (contains(3, plan)) {
				tuesday.add(plan);
			} else if (contains(4, plan)) {
				wednesday.add(plan);
			} else if (contains(5, plan)) {
				thursday.add(plan);
			} else if (contains(6, plan)) {
				friday.add(plan);
			} else if (contains(7, plan)) {
				saturday.add(plan);
			}
		}
		return plansOfDay;
	}
	
	public static int getDate(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		// Day of the month, 1 to 31.
		return cal.get(Calendar.DATE);
	}
	
	public static int[] getDatesOfGivenWeek(long time) {
		int[] dates = new int[7];
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(Utils.getStartMillisInWeek(time));
		// Starting from Monday, each day's day-of-month is stored, so a week spanning months reads
		// e.g. 29, 30, 31, 1, 2, 3, 4.
		for (int i = 0; i < dates.length; i++) {
			dates[i] = cal.get(Calendar.DATE);
			cal.add(Calendar.DATE, 1);
		}
		return dates;
	}
	
	public static int[] getDatesOfGivenWeek(int value) {
		Calendar cal = Calendar.getInstance();
		// Adding to WEEK_OF_MONTH shifts the current time by whole weeks; value 0 gives this
		// week's dates.
		cal.add(Calendar.WEEK_OF_MONTH, value);
		return Utils.getDatesOfGivenWeek(cal.getTimeInMillis());
	}
	
	// 将一天内的毫秒数格式化为“时:分”
	public static String getTime(long time) {
		// For example, 4,500,000 ms is 75 minutes, so hours is 1 and minutes is 15, giving "01:15".
		long minutes = time / 60000;
		long hours = minutes/ 60;
		minutes = minutes % 60;
		
		String h = hours < 10 ? ("0" + hours) : ("" + hours);
		String m = minutes < 10 ? ("0" + minutes) : ("" + minutes);
		return h + ":" + m;
	}
}
