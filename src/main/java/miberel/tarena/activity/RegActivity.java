/*
 * Registers a new Bmob user from the name, password and email typed into the form. onCreate
 * initialises Bmob and binds the three inputs. doClick checks the fields in a fixed order, then
 * calls signUp asynchronously. Success opens FriendActivity and closes this screen, and failure
 * shows the server's message in a toast.
 */
package miberel.tarena.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import miberel.tarena.R;
import miberel.tarena.entity.User;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;

public class RegActivity extends Activity {

	private EditText name;
	private EditText pass;
	private EditText emails;
	private User   user=new User();

	private String account;
	private String pwd;
	private String email;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Bmob is initialised before any Bmob call, including getCurrentUser below.
		Bmob.initialize(this, "YOUR_BMOB_APP_ID");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);
		name=(EditText)findViewById(R.id.et_regname);
		pass=(EditText)findViewById(R.id.et_regpassword);
		emails=(EditText)findViewById(R.id.et_regemail);
		ImageButton buttonUp=(ImageButton)findViewById(R.id.ib_ok);

		user = BmobUser.getCurrentUser(this, User.class);




	}
	/**
	 * Click handler taking a View. Validation stops at the first empty field in the order name,
	 * password, email, so at most one toast appears per press.
	 */
	public void doClick(View v){

		account=name.getText().toString();
		pwd=pass.getText().toString();
		email=emails.getText().toString();
		if(account.equals(""))
			toast("填写你的用户名");
		else if(pwd.equals(""))
			toast("填写你的密码");
		else if(email.equals(""))
			toast("填写您的邮箱");

		else{
			// A fresh User is built for each attempt, replacing whatever onCreate loaded, so only
			// the typed values are sent.
			user=new User();
			user.setUsername(account);
			user.setPassword(pwd);
			user.setEmail(email);
			user.signUp(RegActivity.this, new SaveListener(){

				@Override
				public void onSuccess() {
					Intent intent = new Intent(RegActivity.this,FriendActivity.class);
					startActivity(intent);
					// Finishing removes the form from the back stack, so Back from FriendActivity
					// does not return here.
					RegActivity.this.finish();
				}

				@Override
				public void onFailure(int arg0, String arg1) {
					// arg1 is the failure message passed to onFailure, shown after the prefix.
					toast("注册失败：" + arg1);
				}

			});

		}

		

	}
	private void toast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reg, menu);
		// Returning true shows the inflated menu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			// The settings item is consumed without any further action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
