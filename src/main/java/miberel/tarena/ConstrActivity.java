package miberel.tarena;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

/**
 * Shows a fixed two-line message in the tvd TextView. The text comes only from the two static
 * strings.
 */
public class ConstrActivity extends Activity {
	private static String one="程序猿找香蕉去了ㄟ( ▔, ▔ )ㄏ ";
	private static String tow="更多强大功能敬请期待更新版本！！";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_constr);
		TextView tv=(TextView) findViewById(R.id.tvd);
		// The newline puts tow on its own line below one.
		tv.setText(one+"\n"+tow);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.constr, menu);
		return true;
	}

}
