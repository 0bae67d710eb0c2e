/*
 * Synchronizes the user's plans between the local database and the Bmob cloud. On creation it
 * loads every local plan into list and starts an asynchronous cloud query whose callback fills
 * down with the current user's cloud plans; the two buttons then share both lists. Upload first
 * strips from list any plan whose start date also appears in down, then saves the rest to the
 * cloud. Sync strips from down any plan whose start date appears in list, then inserts the rest
 * locally. The start date is the key that decides whether two plans are the same.
 */
package miberel.tarena.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import miberel.tarena.R;
import miberel.tarena.dbcontext.DBContext;
import miberel.tarena.entity.Plan;
import miberel.tarena.entity.User;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.FindCallback;
import cn.bmob.v3.listener.SaveListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendActivity extends Activity{
	/**
	 * Replaced in onCreate by the logged-in user; its objectId links uploaded plans and filters
	 * the cloud query.
	 */
	private User user=new User();
	private Cursor cursor;
	/**
	 * Local plans read by getdata; getright trims this list before upload.
	 */
	private List<Plan> list;
	private Plan plan;
	private LinearLayout add;
	/**
	 * Background color stored under "color" in the "setting" preferences, the same key
	 * PlanActivity reads.
	 */
	private int color;
	private SharedPreferences sp;
	/**
	 * Cloud plans added by the query callback in quer; getleft trims this list before inserting
	 * locally.
	 */
	private List<Plan> down;
	private ImageButton update,synchronous,cancel;
	/**
	 * Starts at 1 and becomes 2 after either upload or sync has run once; from then on both
	 * buttons only show a toast until the activity is recreated.
	 */
	private int  check=1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend);
		sp=this.getSharedPreferences("setting",MODE_PRIVATE);
		// Falls back to the blue resource color when no color has been saved.
		color=sp.getInt("color", getResources().getColor(R.color.blue));
		add=(LinearLayout) this.findViewById(R.id.add);

		add.setBackgroundColor(color);
		update=(ImageButton) this.findViewById(R.id.update);
		synchronous=(ImageButton) this.findViewById(R.id.synchronous);
		cancel=(ImageButton) this.findViewById(R.id.im_cancel);
		/*
         * 使用自己的id初始化SDK
		 */
		Bmob.initialize(this, "YOUR_BMOB_APP_ID");
		// Read after SDK initialization because quer and savePlans both depend on this user's
		// objectId.
		user=BmobUser.getCurrentUser(FriendActivity.this, User.class);
			// A failure while loading is only printed, so the button listeners below are still
			// attached.
			try {
				getdata();
				quer();
				Log.i("data","data已经完备");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		update.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(check==2){
						toast("别闹了，已经上传了，快学习去");
						return;
					}
					// Trimming must come before saving so that plans already in the cloud, matched
					// by start date, are not uploaded again.
					getright();
					savePlans();
					check=2;
				}

		});
		synchronous.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(check==2){
						toast("别闹了，已经同步了，快学习去");
						return;
					}
					// Trimming first keeps plans that already exist locally from being inserted a
					// second time.
					getleft();
					Log.i("dddddddddd", ""+down.size());
					inDatabase();
					check=2;
				}

		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BmobUser.logOut(FriendActivity.this);   //清除缓存用户对象
				BmobUser.getCurrentUser(FriendActivity.this); //现在的currentUser是null了
				// After logout the screen opens MainActivity and finishes itself.
				Intent i=new Intent(FriendActivity.this,MainActivity.class);
				startActivity(i);
				FriendActivity.this.finish();
			}
		});
	}

    private void savePlans() {
		// Without an objectId no plan can be linked to the user, so nothing is uploaded.
		if (!TextUtils.isEmpty(user.getObjectId())) {
			Log.i("aaaaaaaaa", ""+down.size());
			// Each remaining local plan is linked to the user and saved with its own asynchronous
			// request; a failure is only logged.
			for (final Plan l : list) {
				plan=l;
				Log.i("updata","开始轮询"+l.getTitle());
				plan.setUser(user);
				Log.i("FriendActivity","setUser is OK!!!!!");
				plan.save(this, new SaveListener() {

					@Override
					public void onSuccess() {

					}

					@Override
					public void onFailure(int arg0, String arg1) {
						Log.i("FriendActivity", "addPlanToUser失败!!!!!!!!!!!!!!");
					}
				});
			}
			// Runs right after the requests are started, so the count is of plans sent, not of
			// confirmed saves.
			toast("成功保存计划到云端中"+list.size()+"条");
		}else{
			toast("当前用户的object为空");
		}
    }

    //批量删除
 public void deleteALL(String listId[]) {
	        // Each id gets a separate delete request built from a bare Plan that carries only that
	        // objectId, and each result shows its own toast; an empty array sends nothing.
	        for (int i = 0; i < listId.length; i++) {
	          Plan plan=new Plan();
	          plan.setObjectId(listId[i]);
	          plan.delete(this,new DeleteListener() {
	            @Override
	            public void onSuccess() {
	              toast("删除成功");
	            }
	
	            @Override
	            public void onFailure(int errorCode, String msg) {
	              toast("删除失败：" + msg);
	            }
	          });
	        }
	 }

	private void quer(){
		// down is replaced by an empty list at once and only gains items when the callback runs.
		down=new ArrayList<Plan>();
		BmobQuery<Plan> query = new BmobQuery<Plan>("plan");
		// Restricts the query on the "plan" table to rows whose user column equals the current
		// user's objectId.
		query.addWhereEqualTo("user", user.getObjectId());

		query.findObjects(this, new FindCallback() {
			
			@Override
			public void onSuccess(JSONArray arr) {
				
				// An exception on any item stops parsing the rest, but the plans already added
				// stay in down.
				try {
					for(int i=0;i<arr.length();i++){
						Plan pl=new Plan();
						JSONObject temp=(JSONObject) arr.get(i);
						// The cloud id is copied here, although the local rows written by
						// inDatabase do not store it.
						pl.setId(temp.getInt("id"));
						pl.setTitle(temp.getString("title"));						
						String d =temp.getString("content");
						
						pl.setContent(d);
						Log.i("dd", d);
						pl.setStartDate(temp.getLong("startDate"));
						pl.setEndDate(temp.getLong("endDate"));
						pl.setLevel(temp.getInt("level"));
						pl.setMode(temp.getInt("mode"));
						pl.setRemind(temp.getLong("remind"));
						down.add(pl);
					}
					Log.i("bbbbbbbbbbbb", ""+down.size());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// On failure down stays empty, so sync inserts nothing and upload keeps every local
			// plan.
			@Override
			public void onFailure(int arg0, String arg1) {
				
				
			}
		});
	}
	public void getleft(){
		// Example: down is [A, B] and list holds A's start date. A is removed at index 0, i drops
		// to -1, and the loop's increment rechecks index 0, which is now B. The break stops
		// scanning list once a match is found.
		for(int i=0;i<down.size();i++){
			for(int j=0;j<list.size();j++){
				if(down.get(i).getStartDate()==list.get(j).getStartDate()){
					down.remove(i);
					i--;
					break;
				}
			}
		}
	}
	public void getright(){
		// Works in the opposite direction to getleft: removes from list each local plan whose
		// start date matches a cloud plan. There is no break, so every local plan sharing that
		// start date is removed, and j-- rechecks the index the next element shifted into.
		for(int i=0;i<down.size();i++){
			for(int j=0;j<list.size();j++){
				if(down.get(i).getStartDate()==list.get(j).getStartDate()){
					Log.i("check","d:--"+down.get(i).getStartDate());
					Log.i("check", "l:--"+list.get(j).getStartDate());
					list.remove(j);
					j--;
				}
			}
		}
	}

    public void inDatabase(){
		Log.i("cccccccccccccc", ""+down.size());
		// Each remaining cloud plan becomes one local row, using the same column names that
		// getdata reads.
		for(int i1=0;i1<down.size();i1++){
            String title=down.get(i1).getTitle();
            String content=down.get(i1).getContent();
            long startDate=down.get(i1).getStartDate();
            long endDate=down.get(i1).getEndDate();
            int level=down.get(i1).getLevel();
            int mode=down.get(i1).getMode();
            long remind=down.get(i1).getRemind();
            //向数据库中添加数据
            DBContext dbContext = new DBContext(this);
            ContentValues cv = new ContentValues();
            cv.put("title", title);
            cv.put("content", content);
            cv.put("starttime", startDate);
            cv.put("endtime", endDate);
            cv.put("level", level);
            cv.put("mode", mode);
            cv.put("remindtime", remind);
            dbContext.insert(cv);

	}
		// The count is the size of down after getleft, which is the number of rows just inserted.
		toast("同步已成功！共"+down.size()+"条计划");
    }

    @Override
	public boolean onKeyDown(int i, KeyEvent event) {
		// Back is consumed here: it opens MainActivity and finishes this screen instead of running
		// the default back handling.
		if (i == KeyEvent.KEYCODE_BACK) {
				Intent ii=new Intent(FriendActivity.this,MainActivity.class);
				startActivity(ii);
				FriendActivity.this.finish();
			return true;
		}
		return super.onKeyDown(i, event);
	}
	
	/*
    *数据库查询所有数据
    */
   private void getdata()throws Exception {
		DBContext dbContext = new DBContext(this);
																// list is rebuilt from scratch on each call, with
																// one Plan per cursor row; the row id is not read.
																list=new ArrayList<Plan>();
    	  																cursor=dbContext.rawQuery();
        		while (cursor.moveToNext()) {
						plan = new Plan();
						plan.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						plan.setContent(cursor.getString(cursor.getColumnIndex("content")));
						long starttime = cursor.getLong(cursor.getColumnIndex("starttime"));
						plan.setStartDate(starttime);
						plan.setEndDate(cursor.getLong(cursor.getColumnIndex("endtime")));
						plan.setMode(cursor.getInt(cursor.getColumnIndex("mode")));
						plan.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
						plan.setRemind(cursor.getLong(cursor.getColumnIndex("remindtime")));
    		  list.add(plan);
        		
          }
			// The cursor is closed once every row has been copied into list.
			cursor.close();
   }





@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
/**
 * Short toast used for every status message on this screen.
 */
private void toast(String msg){
	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
}
}
