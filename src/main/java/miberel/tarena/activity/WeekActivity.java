/*
 * Shows a week calendar of plans from the local database and lets the user swipe between weeks.
 * onCreate loads every plan once into list and rewrites its start and end values through timeUtil.
 * It then fills the visible page. A ViewFlipper holds two pages, and each swipe fills the
 * off-screen page for the new week and rotates the flipper's children so that page comes into
 * view. Each page keeps, in its tag, a SparseArray cache of generated day views keyed by week
 * number, so revisiting a week reuses the views instead of rebuilding them.
 */
package miberel.tarena.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import miberel.tarena.R;
import miberel.tarena.dbcontext.DBContext;
import miberel.tarena.entity.Plan;
import miberel.tarena.util.CustomDialog;
import miberel.tarena.util.Utils;
import miberel.tarena.util.VerticalPlan;
import miberel.tarena.util.timeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 周视图
 */
public class WeekActivity extends Activity {
	private static final long serialVersionUID = 1L;
	private static final int VERTICAL = 0;
	private static final int HORIZONTAL = 1;
	private List<Plan> list ;
	private CustomDialog dialog;
	/**
	 * Offset in weeks from the starting week: 0 at start, incremented by left swipes and
	 * decremented by right swipes, with no bound.
	 */
	private int week = 0;
	private Cursor cursor;
	private Plan plan;

	private Comparator<Plan> comparator = new Comparator<Plan>() {
		@Override
		public int compare(Plan lhs, Plan rhs) {
			// Orders plans by ascending start value, so the parallel arrays built per day run in
			// time order.
			return lhs.getStartDate() < rhs.getStartDate() ? -1 : 1;
		}
	};

	private ViewFlipper vf;
	private View currentWeek;
	private View nextWeek;
	/**
	 * Touch-down coordinates, kept until the matching ACTION_UP.
	 */
	private float x = 0, y = 0;
	
/**
 * Reads every row returned by DBContext.rawQuery into a new list. The display strings are derived
 * here from the stored start and end values, before onCreate rewrites those values.
 */
private void getdata(){
	 	DBContext db = new DBContext(this);
		list=new ArrayList<Plan>();
		cursor=db.rawQuery();
		while(cursor.moveToNext()){
			plan=new Plan();
			plan.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			plan.setContent(cursor.getString(cursor.getColumnIndex("content")));
			plan.setStartDate(cursor.getLong(cursor.getColumnIndex("starttime")));
			plan.setEndDate(cursor.getLong(cursor.getColumnIndex("endtime")));
			plan.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
			try {
				plan.setStartDates(timeUtil.transferStringLongToString(plan.getStartDate()));
				plan.setEndDates(timeUtil.transferStringLongToString(plan.getEndDate()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			list.add(plan);
		}
		
		// Closing the cursor releases it once all rows are copied into list.
		cursor.close();
		
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week);
		getdata();
		for (int i = 0; i < list.size(); i++) {
			long l = timeUtil
					.transfersStringlongtoDate(list.get(i).getStartDate());
			long e = timeUtil
					.transfersStringlongtoDate(list.get(i).getEndDate());
			Log.i("weekActivity", "eee开始时间是" + l);
			Log.i("weekActivity", "eee结束时间是" + e);
			Log.i("weekActivity", "第他妈" + i + "次");

			// Each plan's start and end are replaced in place by the converted values. The later
			// week and day lookups work on these converted values, not the raw column values.
			list.get(i).setStartDate(l);
			list.get(i).setEndDate(e);
		}
		// The pages must be bound and their caches attached before setPlansForWeek reads the tags.
		setViews();
		Log.i("weekactivity", "List" + list.isEmpty());
		setPlansForWeek(week);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = ev.getX();
			y = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (checkDirection(x, y, ev.getX(), ev.getY()) == HORIZONTAL) {
				swapView(x, ev.getX());
			}
			break;

		default:
			break;
		}
		// Always passes the event on, so scrolling and taps on the day views still work when a
		// swipe is detected.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Counts as horizontal only when the X movement beats the Y movement and also exceeds the
	 * system touch slop. For example, dx=120 and dy=40 is horizontal; dx=5 and dy=1 is vertical,
	 * because it falls under the slop.
	 */
	private int checkDirection(float x, float y, float x2, float y2) {
		return Math.abs(x - x2) > Math.abs(y - y2)
				&& Math.abs(x - x2) > ViewConfiguration.get(this).getScaledTouchSlop() ? HORIZONTAL : VERTICAL;
	}

	/**
	 * 转换视图并加载数据
	 * 
	 * @param x
	 *            按下时的X
	 * @param x2
	 *            抬起时的X
	 */
	private void swapView(float x, float x2) {
		/*
		 * 1.调整week 2.根据week和view加载相应的日期，并将plans绑定到scrollview上 3.设置动画 4.对调childs
		 */
		if (x > x2) {// 左移，日期++
			// Weeks alternate between the two pages by parity. From week 0 (currentWeek shown), a
			// left swipe makes week 1, which is odd, so nextWeek is filled. Another left swipe
			// makes week 2, so currentWeek is filled again.
			View temp;
			week++;
			// 根据week是奇数还是偶数选择显示哪个View
			if (week % 2 == 0) {
				temp = currentWeek;// 将currentWeek放到下一屏
			} else {
				temp = nextWeek;// 将nextWeek放到下一屏
			}
			// 1.显示日期
			displayDates(temp);
			// 2.绑定plans
			prepareView(temp);
			// 3.设动画，移动到下一屏
			vf.setInAnimation(this, R.anim.right_in);
			vf.setOutAnimation(this, R.anim.left_out);
			// 4.调整child
			View childAt = vf.getChildAt(0);
			// Moving child 0 to the end makes the freshly filled page child 0, the one the flipper
			// displays, and the in/out animations play on that change.
			vf.removeViewAt(0);
			vf.addView(childAt);

		} else {// 右移，日期--
			View temp;
			// Java's % keeps the sign, so week -1 gives -1, not 0, and lands in the else branch. A
			// right swipe from week 0 therefore fills nextWeek, keeping the alternation.
			week--;
			if (week % 2 == 0) {
				temp = currentWeek;
			} else {
				temp = nextWeek;
			}
			displayDates(temp);
			prepareView(temp);
			vf.setInAnimation(this, R.anim.left_in);
			vf.setOutAnimation(this, R.anim.right_out);
			View childAt = vf.getChildAt(0);
			vf.removeViewAt(0);
			vf.addView(childAt);
		}
	}

	private void setViews() {
		vf = (ViewFlipper) findViewById(R.id.week_vf);
		currentWeek = vf.findViewById(R.id.current_week);
		nextWeek = vf.findViewById(R.id.next_week);
		// One cache per page. Because a page only ever shows weeks of one parity, each cache holds
		// only that parity's weeks.
		SparseArray<List<View>> currentCache = new SparseArray<List<View>>();
		SparseArray<List<View>> nextCache = new SparseArray<List<View>>();
		currentWeek.setTag(currentCache);
		nextWeek.setTag(nextCache);
	}

	/**
	 * 显示数据
	 * 
	 * @param view
	 */

	private void displayDates(View view) {

		// The first seven entries of the returned array are written to date_1..date_7.
		int[] datesOfGivenWeek = Utils.getDatesOfGivenWeek(week);

		((TextView) view.findViewById(R.id.date_1)).setText(datesOfGivenWeek[0]
				+ "");
		((TextView) view.findViewById(R.id.date_2)).setText(datesOfGivenWeek[1]
				+ "");
		((TextView) view.findViewById(R.id.date_3)).setText(datesOfGivenWeek[2]
				+ "");
		((TextView) view.findViewById(R.id.date_4)).setText(datesOfGivenWeek[3]
				+ "");
		((TextView) view.findViewById(R.id.date_5)).setText(datesOfGivenWeek[4]
				+ "");
		((TextView) view.findViewById(R.id.date_6)).setText(datesOfGivenWeek[5]
				+ "");
		((TextView) view.findViewById(R.id.date_7)).setText(datesOfGivenWeek[6]
				+ "");

	}

	/**
	 * 准备要展示的数据
	 * 
	 * @param temp
	 */
	private void prepareView(View temp) {
		// 1.判断此scrollview是否有childview,有则清空
		clearScrollView(temp);
		// 判断此scrollview的缓存是否有当前周的数据，无则重新生成
		SparseArray<List<View>> cache = (SparseArray<List<View>>) temp.getTag();
		// On a cache miss, the seven day views are built, attached and stored under this week. On
		// a hit, the stored views are attached again unchanged.
		if (cache.get(week, null) == null) {
			List<View> views = createViewsForWeek(week);
			bindViewToScrollView(views, temp);
			cache.put(week, views);
		} else {
			bindViewToScrollView(cache.get(week, null), temp);
		}

	}

	/**
	 * 清楚scrollview中的childview
	 */
	private void clearScrollView(View view) {
		// 每个scrollview的子view只有一个
		ScrollView sv_1 = (ScrollView) view.findViewById(R.id.sv_1);
		// A ScrollView holds at most one child, so removing index 0 empties it.
		if (sv_1.getChildCount() != 0)
			sv_1.removeViewAt(0);
		ScrollView sv_2 = (ScrollView) view.findViewById(R.id.sv_2);
		if (sv_2.getChildCount() != 0)
			sv_2.removeViewAt(0);
		ScrollView sv_3 = (ScrollView) view.findViewById(R.id.sv_3);
		if (sv_3.getChildCount() != 0)
			sv_3.removeViewAt(0);
		ScrollView sv_4 = (ScrollView) view.findViewById(R.id.sv_4);
		if (sv_4.getChildCount() != 0)
			sv_4.removeViewAt(0);
		ScrollView sv_5 = (ScrollView) view.findViewById(R.id.sv_5);
		if (sv_5.getChildCount() != 0)
			sv_5.removeViewAt(0);
		ScrollView sv_6 = (ScrollView) view.findViewById(R.id.sv_6);
		if (sv_6.getChildCount() != 0)
			sv_6.removeViewAt(0);
		ScrollView sv_7 = (ScrollView) view.findViewById(R.id.sv_7);
		if (sv_7.getChildCount() != 0)
			sv_7.removeViewAt(0);
	}

	/**
	 * 将view绑到scrollview中
	 * 
	 * @param views
	 * @param view
	 */
	private void bindViewToScrollView(List<View> views, View view) {
		for (View temp : views) {
			// The Integer tag (1..7) set in createViewForGivenDay picks the column. Any other tag
			// is ignored and the view is not attached.
			switch ((Integer) temp.getTag()) {
			case 1:
				ScrollView sv_1 = (ScrollView) view.findViewById(R.id.sv_1);
				sv_1.addView(temp);
				break;
			case 2:
				ScrollView sv_2 = (ScrollView) view.findViewById(R.id.sv_2);
				sv_2.addView(temp);
				break;
			case 3:
				ScrollView sv_3 = (ScrollView) view.findViewById(R.id.sv_3);
				sv_3.addView(temp);
				break;
			case 4:
				ScrollView sv_4 = (ScrollView) view.findViewById(R.id.sv_4);
				sv_4.addView(temp);
				break;
			case 5:
				ScrollView sv_5 = (ScrollView) view.findViewById(R.id.sv_5);
				sv_5.addView(temp);
				break;
			case 6:
				ScrollView sv_6 = (ScrollView) view.findViewById(R.id.sv_6);
				sv_6.addView(temp);
				break;
			case 7:
				ScrollView sv_7 = (ScrollView) view.findViewById(R.id.sv_7);
				sv_7.addView(temp);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 生成特定周的日历数据
	 * 
	 * @param week
	 * @return
	 */
	private List<View> createViewsForWeek(int week) {
		// 1.获取一周的数据
		List<Plan> finds = new ArrayList<Plan>();
		List<View> views = new ArrayList<View>();

		// Fills finds from the whole list for this week, then groups it by day. The loop expects a
		// list for each day key 1..7.
		Utils.findPlansInGivenWeek(list, finds, week);
		// 2.提取每天日历的数据，生成相应的view返回
		SparseArray<List<Plan>> plansOfDay = Utils.getPlansForDay(finds);
		// Produces exactly seven views, in day order 1..7.
		for (int i = 1; i <= 7; i++) {
			views.add(createViewForGivenDay(i, plansOfDay.get(i)));
		}
		return views;
	}

	/**
	 * 获取特定日的日历布局
	 * 
	 * @param i
	 * @param list
	 * @return
	 */
	private View createViewForGivenDay(int i, List<Plan> list) {
		// The list is sorted in place, so the Listener below, which holds the same list, sees the
		// plans in the same order as the arrays.
		Collections.sort(list, comparator);
		long[] starts;
		long[] ends;
		// Stays null for an empty day; only the start and end arrays are given empty instances
		// then.
		int[] level = null;
		VerticalPlan temp;
		if (!list.isEmpty()) {
			starts = new long[list.size()];
			ends = new long[list.size()];
			level = new int[list.size()];
			for (int j = 0; j < starts.length; j++) {
				// Each plan's start, end and level go into index j of three parallel arrays, in
				// the sorted start order.
				starts[j] = Utils.getTimeInDay(list.get(j).getStartDate());
				ends[j] = Utils.getTimeInDay(list.get(j).getEndDate());
				Log.i("Week", "" + list.get(j).getLevel());
				level[j] = list.get(j).getLevel();
			}
			temp = new VerticalPlan(this, starts, ends, level);
		} else {
			starts = new long[0];
			ends = new long[0];
			temp = new VerticalPlan(this, starts, ends, level);
		}
		// The tag records the day column (1..7) that bindViewToScrollView uses to place this view.
		temp.setTag(i);
		temp.setOnClickListener(new Listener(list));
		return temp;
	}

	/**
	 * The week parameter is not read; displayDates and prepareView use the field week.
	 */
	private void setPlansForWeek(int week) {
		//这以下仅针对currentWeek
		displayDates(currentWeek);
		prepareView(currentWeek);
	}
	/**
	 * vertiplan点击监听器
	 */
	class Listener implements VerticalPlan.OnClickListener{
		private List<Plan> list;

		Listener(List<Plan> list) {
			this.list = list;
		}

		/**
		 * position indexes the day's sorted plan list, the same order used to build the
		 * VerticalPlan arrays.
		 */
		public void doClick(int position) {
			String title = list.get(position).getTitle();
			String content = list.get(position).getContent();
			String start = list.get(position).getStartDates();
			Log.i("sssssssssssssssssssssss",start+"");
			
			String end = list.get(position).getEndDates();
			Log.i("sssssssssssssssssss",end+"");
			int level = list.get(position).getLevel();
			// A new dialog is created on every click and stored in the field, replacing the
			// previous reference.
			dialog = new CustomDialog(WeekActivity.this, R.layout.showall, R.style.dialog);
			dialog.show();
			TextView titleTV=(TextView)dialog.findViewById(R.id.tx_title);
			 TextView contentTV=(TextView)dialog.findViewById(R.id.tx_conten);
			 TextView startTv=(TextView)dialog.findViewById(R.id.tv_startDate);
			 TextView endTv=(TextView)dialog.findViewById(R.id.tv_endDate);
			 RatingBar levelR=(RatingBar)dialog.findViewById(R.id.ratingBar1);
			 titleTV.setText(title);
			 contentTV.setText(content);
			 startTv.setText(start);
			 endTv.setText(end);
			 // The number of stars shown equals the plan's level.
			 levelR.setNumStars(level);
			
			
		};
	}
}
