/*
 * Shows a reminder for a plan. The title from the launching intent is placed between two fixed
 * strings in the text view, and the button closes the screen.
 */
package miberel.tarena;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class RemindActivity extends Activity {

	private static String remaind="亲(づ￣3￣)づ╭❤～，您计划";
	private static String remaind2="时间到咯！大干一场吧！！！";
	private Button ok;
	private TextView remain;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind);
		ok=(Button) this.findViewById(R.id.bt_remind);
		remain=(TextView) this.findViewById(R.id.tv_remind);
		Intent inte=getIntent();
		// A missing "title" extra yields null, which string concatenation shows as the text null.
		String title=inte.getStringExtra("title");
		remain.setText(remaind+title+remaind2);
		ok.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {			
				RemindActivity.this.finish();
			}
		});
	}
}
