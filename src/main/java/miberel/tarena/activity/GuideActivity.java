package miberel.tarena.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import miberel.tarena.R;
import miberel.tarena.util.ActivityUtils;

/**
 * 引导界面：首次使用时显示
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.bt_guide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button leads to the main screen, and finish() removes the guide so that Back
				// from the main screen does not come back here.
				ActivityUtils.startAty(GuideActivity.this, MainActivity.class);
				finish();
			}
		});
	}
}
