/*
 * Splash screen that shows the app version on the saved theme colour, then after three seconds
 * routes the user onward. welcome() decides the route. If the launching intent does not turn the
 * check off and a key is saved in the "setting" preferences, it opens a password dialog. Otherwise
 * it opens the guide on first run or the main screen afterwards. The delayed Runnable, the Menu
 * key and the TextWatcher all lead out of this screen. onDestroy removes the pending Runnable so
 * it cannot fire after the activity is gone.
 */
package miberel.tarena.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import miberel.tarena.R;
import miberel.tarena.util.ActivityUtils;

public class WelcomeActivity extends Activity {

	private Handler welcomeHand;
	private Runnable welcomeShow;
	private SharedPreferences sp;
	private LinearLayout welcome;
	/**
	 * True while a key still has to be entered. welcome() resets it from the intent, and the
	 * TextWatcher sets it false on a correct key.
	 */
	private Boolean needKey = true;
	private EditText keyTxt;
	private Dialog dialog;
	private SQLiteDatabase wn;
	private String quote;
	private int color;
	private static final String TAG = "welcome";

	@Override
	protected void onPause() {
		// The activity finishes whenever it leaves the foreground, so returning to the app never
		// shows the splash again.
		finish();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		welcomeHand.removeCallbacks(welcomeShow);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		sp = getSharedPreferences("setting", MODE_PRIVATE);
		// Falls back to the blue resource when no colour has been saved.
		color = sp.getInt("color", getResources().getColor(R.color.blue));
		Log.i("WELCOME", String.valueOf(color));
		welcome = (LinearLayout) findViewById(R.id.welcome);
		welcome.setBackgroundColor(color);

		// 获取并显示版本号
		setPackageVersion();
		goNextPage();

		Log.i(TAG, "weclomestart");
	}

	private void goNextPage() {

		welcomeHand = new Handler();
		welcomeShow = new Runnable() {
			public void run() {
				welcome();
			}
		};
		// welcome() runs 3000 ms after onCreate, unless the Menu key runs it sooner or onDestroy
		// removes it first.
		welcomeHand.postDelayed(welcomeShow, 3000);
	}

	private void welcome() {
		// 判断用户需不需要密码
		needKey = getIntent().getBooleanExtra("needKey", true);
		if (needKey && sp.contains("key")) {

			enterKey(); // 输入密码
		} else {
			// This local preference file ("gars") shadows the field and is separate from
			// "setting", which holds the key.
			SharedPreferences sp = getSharedPreferences("gars", MODE_PRIVATE);
			// 判断是否需要显示引导界面
			boolean flag = sp.getBoolean("isUsed", true);
			if (flag) {
				// 如果没使用过，save isUsed
				ActivityUtils.startAty(this, GuideActivity.class);
				SharedPreferences.Editor et = sp.edit(); // 获得sp的编辑器
				et.putBoolean("isUsed", false);
				et.commit();
			} else {
				ActivityUtils.startAty(this, MainActivity.class);
			}
			finish();
		}
	}

	private void setPackageVersion() {
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText(ActivityUtils.getVersionName(this));
	}

	private void enterKey() {
		// 获得要输入的密码的布局
		View keyView = View.inflate(this, R.layout.cancelkey, null);
		dialog = new Dialog(this, R.style.dialog);
		// 设置它为dialog的内容，需要设置style
		dialog.setContentView(keyView);
		keyTxt = (EditText) keyView.findViewById(R.id.key_old);
		keyTxt.addTextChangedListener(change);
		dialog.show();

	}

	/**
	 * Re-checks the whole text after every edit and proceeds as soon as it equals the saved key.
	 * With key "1234", typing 1, 12 and 123 does nothing, and the fourth digit opens MainActivity.
	 */
	public TextWatcher change = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String okey = keyTxt.getText().toString(); // 获取输入的密码
			String rkey = sp.getString("key", "");
			if ((okey.equals(rkey))) {
				needKey = false;
				dialog.dismiss();
				Intent intent = new Intent(WelcomeActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Once the key has been accepted, Back is consumed. Otherwise the activity finishes
			// and the process exits.
			if (needKey == false)
				return true;
			else
				finish();
			System.exit(0);
		}
		// Menu skips the wait by routing now, and the pending Runnable is removed so routing does
		// not happen a second time.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			welcome();
			welcomeHand.removeCallbacks(welcomeShow);
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items leaves the options menu empty.
		return true;
	}

}
