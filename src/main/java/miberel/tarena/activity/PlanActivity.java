/*
 * Collects a new plan from a form: title, content, start and end times chosen through a date-time
 * dialog, a mode from a radio group, a level from a rating bar and a reminder lead time in minutes
 * from a spinner. Listeners attached in onCreate copy each choice into fields. onClick then
 * validates the text fields, converts the times, rejects a plan whose reminder moment is already
 * past, inserts the row into the local database and returns the values in a result bundle before
 * going back to MainActivity. mode, level and remindtime stay 0 until their widget reports a
 * choice.
 */
package miberel.tarena.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import miberel.tarena.R;
import miberel.tarena.dbcontext.DBContext;
import miberel.tarena.util.DateTimePickDialogUtil;
import miberel.tarena.util.timeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlanActivity extends Activity {
	/**
	 * Spinner entries in position order; each entry's number, with the unit suffix stripped,
	 * becomes remindtime in minutes.
	 */
	private static final String[] remindTimes={"0分钟","10分钟","20分钟"};
	private static final String TAG = "PlanActivity";
	private EditText et_content,startDateTime,endDateTime,titleEt;
	private float currentRating;
	private int level;//What level of the plan
	/**
	 * 0 or 1, set by the radio group listener.
	 */
	private int mode;
	/**
	 * Start and end as the long values timeUtil produces from the picked text.
	 */
	private long datetimestart;
	private long datetimeend;
	private TextView Tv_level;//show level of plan
	private RadioGroup rb_isgo;
	private Spinner remind;		//spinner提醒
	private ArrayAdapter<String> adapter;
	private RadioButton rb;
	/**
	 * Reminder lead in minutes, set from the spinner; getTime multiplies it by 60000.
	 */
	private long remindtime;
	private String content,title,start,end;
	private SharedPreferences sp;
	private int color;
	private LinearLayout add;
	private RatingBar ratingBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		sp=this.getSharedPreferences("setting",MODE_PRIVATE);
		setContentView(R.layout.activity_plan);
		color=sp.getInt("color", getResources().getColor(R.color.blue));
		add=(LinearLayout) this.findViewById(R.id.add);
		add.setBackgroundColor(color);
		// Views must be looked up before any listener is attached, since every helper below uses
		// these fields.
		setViews();
		// setOnClickListener calls the same three helpers that follow, so each listener is
		// registered twice and the later call replaces the earlier one.
		setOnClickListener();
		getdate();
		getmode();
		getlevel();	
		updateSpinner();
	}
	
    /**
     * Dispatches on the clicked view's id: ok saves the plan, the delete button discards the form
     * and returns to MainActivity, and other ids are ignored.
     */
    public void onClick(View v) throws Exception {  
        switch(v.getId()) {  
            //确定   
        case R.id.ok_btn:  
        	title=titleEt.getText().toString().trim();
        	// Each empty-field check shows a toast and breaks out, leaving the user on the form.
        	if(TextUtils.isEmpty(title)){
        		Toast.makeText(this, "计划还没输入哦", 2000).show();
                break;
        	}
       	content=et_content.getText().toString().trim();
           	if(TextUtils.isEmpty(content)){
            		Toast.makeText(this, "计划具体点嘛", 2000).show();
                    break;
            	}
           	start=startDateTime.getText().toString();
           	if(TextUtils.isEmpty(start)){
        		Toast.makeText(this, "有个开始嘛", 2000).show();
                break;
        	}
           	end=endDateTime.getText().toString();
           	if(TextUtils.isEmpty(end)){
           		Toast.makeText(this, "有开始总有结束", 2000).show();
           		break;
           	}
           	Log.i(TAG, start);
           	Log.i(TAG, end);
				// A parse failure is only printed, so the fields keep their earlier values, which
				// are 0 on the first attempt.
				try {
					datetimestart = timeUtil.transferStringDateToLong(start);
 					datetimeend = timeUtil.transferStringDateToLong(end);
				} catch (ParseException e) {
					e.printStackTrace();
				}
           	Log.i(TAG, String.valueOf(datetimestart));
           	Log.i(TAG, String.valueOf(datetimeend));
           	// getTime runs after conversion because it needs datetimestart and remindtime.
           	if(getTime()){
                Toast.makeText(this, "时间有问题", 3000).show();
                break;
           	}
			//向数据库中添加数据
				DBContext dbContext = new DBContext(PlanActivity.this);
				int lastInsertId = 0;
				ContentValues cv = new ContentValues();
                cv.put("title", title);
                cv.put("content", content);
                cv.put("starttime", datetimestart);
                cv.put("endtime", datetimeend);
                cv.put("level", level);
                cv.put("mode", mode);
                cv.put("remindtime", remindtime);
                // The row id returned by insert is cast to int and passed back under "_id"
                // together with the other values.
                lastInsertId = (int) dbContext.insert(cv);
            Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                Bundle b = new Bundle();

                b.putInt("_id", lastInsertId);
                b.putString("title", title);
                b.putString("content", content);
                b.putLong("datetimestart", datetimestart);
                b.putLong("datetimeend", datetimeend);
                b.putInt("level", level);
                b.putInt("mode", mode);
                b.putLong("remindtime", remindtime);
                intent.putExtra("bundle", b);
                Log.i(TAG, "数据已传出");
                // Result code 200 carries the bundle to a caller waiting for a result;
                // MainActivity is also started explicitly before this screen finishes.
                setResult(200, intent);
                Intent in=new Intent(PlanActivity.this,MainActivity.class);
                startActivity(in);
                this.finish();
                break;  
            
            //取消   
            case R.id.delete_btn:  
            	// Cancel inserts nothing and returns to MainActivity.
            	Intent i=new Intent(this,MainActivity.class);
            	startActivity(i);
                this.finish();
                break;  
            default:  
                break;  
        }  
    }  
	
	private void setViews()  {
		et_content=(EditText) this.findViewById(R.id.etContent);
		rb_isgo=(RadioGroup) this.findViewById(R.id.rb_isgo);
		ratingBar=(RatingBar) this.findViewById(R.id.ratingBar1);
		startDateTime=(EditText) this.findViewById(R.id.inputDate);
		endDateTime=(EditText)this.findViewById(R.id.inputDate2);
		Tv_level=(TextView) this.findViewById(R.id.level);
		titleEt=(EditText) this.findViewById(R.id.et_title);
		remind=(Spinner) this.findViewById(R.id.spinner_remind_setting);
	}
	
 
	public void doClick(View view){
		
	}
	private void setOnClickListener() {
		getdate();
		getmode();
		getlevel();		
	}
	

	private void getdate(){
		//点击弹出到时间
		startDateTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new picker helper is built on each click and given the tapped field.
				DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(PlanActivity.this,null);
				dateTimePicKDialog.dateTimePicKDialog(startDateTime);
			}
		});
		endDateTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(PlanActivity.this,null);
				dateTimePicKDialog.dateTimePicKDialog(endDateTime);
			}
		});
	}
	private void getmode()	{
		//点击判断是什么模式
		rb_isgo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Looks up the checked button and compares its label with the literal: that label
				// gives mode 0, and any other button gives 1.
				int radioButtonId = group.getCheckedRadioButtonId();
				rb = (RadioButton) findViewById(radioButtonId);  
	                if(rb.getText().equals("治疗模式")){
	                	mode=0;
	                	}else{
	                		mode=1;
	                	}
				Log.i(TAG, String.valueOf(level));
			}
		});
	}
	
	private void getlevel(){
		//点击判断等级
		ratingBar.setOnRatingBarChangeListener(new RatingBarListener());
		Log.i(TAG, String.valueOf(level));
	}


	/**
	 * Stores the latest rating in level and updates the label's text and color to match.
	 */
	class RatingBarListener implements RatingBar.OnRatingBarChangeListener {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
									boolean fromUser) {
			// The rating is truncated to an int, so 2.5 stars gives level 2. Levels 1 to 3 set the
			// label's text and color; any other level, such as 0, leaves the label as it was.
			currentRating = ratingBar.getRating();
			level=(int)currentRating;
			Log.i(TAG, String.valueOf(level));
			switch (level){
				case 1:
					Tv_level.setText("一般般，想起来做~");
					Tv_level.setTextColor(getResources().getColor(R.color.green));
					break;
				case 2:
					Tv_level.setText("还是努力做完吧！");
					Tv_level.setTextColor(getResources().getColor(R.color.yellow));
					break;
				case 3:
					Tv_level.setText("赶紧做完！！！");
					Tv_level.setTextColor(getResources().getColor(R.color.red));
					break;
			}
		}
	}



	@Override
	public boolean onKeyDown(int i, KeyEvent event) {
		if (i == KeyEvent.KEYCODE_BACK) {
			Intent ii=new Intent(PlanActivity.this,MainActivity.class);
			startActivity(ii);
			PlanActivity.this.finish();
			return true;
		}
		return super.onKeyDown(i, event);
	}
	/**    
	 * 判断开始时间减去提醒时间是否早于当前时间
	 */
	
	private boolean getTime() throws Exception {
		// Formatting now with the same pattern as the picked times drops its seconds before the
		// same timeUtil method converts it.
		Date curDate=new Date(System.currentTimeMillis());
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String nowtime=sdf.format(curDate);
		long now=timeUtil.transferStringDateToLong(nowtime);
		Log.i(TAG, "现在时间"+now);
		Log.i(TAG, String.valueOf(datetimestart));
		// Example for the check below: remindtime 20 gives 20 * 60000 = 1,200,000, twenty minutes
		// in milliseconds taken off the start.
		Log.i(TAG, "提醒时间"+String.valueOf(remindtime));
		// Returns true when datetimestart minus remindtime minutes is earlier than now.
		return timeUtil.transfersStringlongtoDate(datetimestart)-remindtime*60000<timeUtil.transfersStringlongtoDate(now);
		
	}

	private void updateSpinner(){
		  // The closed spinner uses the platform's simple spinner item, and its dropdown uses a
		  // single-line item.
		  adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, remindTimes);
		  adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		  remind.setAdapter(adapter);
		  remind.setVisibility(View.VISIBLE);
		  remind.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			  @Override
			  public void onItemSelected(AdapterView<?> parent, View arg1,
										 int position, long arg3) {
				  // Removing the unit suffix leaves only the digits, so position 1 yields "10" and
				  // remindtime becomes 10.
				  String time=remindTimes[position].replace("分钟", "");
				  Log.i(TAG, time);
				  remindtime=Long.valueOf(time);

			  }

			  @Override
			  public void onNothingSelected(AdapterView<?> arg0) { 
			  }
		  });	  
	  }
	
	/**
	 * Long toast helper that takes the message text as its only input.
	 */
	private void showMsg(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}

}
