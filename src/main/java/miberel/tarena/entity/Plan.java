/*
 * A cloud record for one plan, saved through the BmobObject base so that each field becomes a
 * column of the cloud plan table. The same names are written on upload and read on sync, so
 * renaming a field changes the stored key in both directions.
 */
package miberel.tarena.entity;

import cn.bmob.v3.BmobObject;

/**
 * A plan as the cloud stores it; the field names are the keys FriendActivity reads back.
 * startDate and endDate hold yyyyMMddHHmm until WeekActivity turns them into milliseconds;
 * startDates and endDates hold them as text.
 */
public class Plan extends BmobObject {
	/**
	 * Has only a setter here, so the value goes into the cloud row but is never read back through
	 * this class.
	 */
	private int id;
	private String title;
	private String content;
	/**
	 * For example, CloudTest expects a plan that starts on 1 Jan 2026 at 10:00 to be stored as
	 * 202601011000.
	 */
	private long startDate;
	private long endDate;
	/**
	 * level and mode take the same ints as the local level and mode columns.
	 */
	private int level;
	private int mode;
	private long remind;
	/**
	 * Links the plan to its owner; CloudTest finds a user's plans by matching this key against the
	 * user's objectId.
	 */
	private User user;
	private String startDates;
	private String endDates;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public long getRemind() {
		return remind;
	}

	public void setRemind(long remind) {
		this.remind = remind;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getStartDates() {
		return startDates;
	}

	public void setStartDates(String startDates) {
		this.startDates = startDates;
	}

	public String getEndDates() {
		return endDates;
	}

	public void setEndDates(String endDates) {
		this.endDates = endDates;
	}
}
