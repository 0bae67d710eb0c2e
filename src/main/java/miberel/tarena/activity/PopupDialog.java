/*
 * Shows a registration form in a themed dialog and hands the entered name, password and email back
 * to the creator through PriorityListener. The creator supplies the listener in the constructor,
 * and the OK button's handler calls it only after all three fields are non-empty; until then the
 * dialog stays open and nothing is reported.
 */
package miberel.tarena.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import miberel.tarena.R;

public class PopupDialog extends Dialog{

	
	private Context context;
	 private PriorityListener listener;
	/**
	 * Reused on every OK press and passed to the listener by reference, in the order name,
	 * password, email.
	 */
	String[] arr=new String[3];
	

	
	
	
	public PopupDialog(Context context, int theme,PriorityListener listener) { 
		
	    super(context, theme); 
	    this.listener=listener;
	   
	  }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);
		final EditText name=(EditText)findViewById(R.id.et_regname);
		final EditText password=(EditText)findViewById(R.id.et_regpassword);
		final EditText email=(EditText)findViewById(R.id.et_regemail);
		ImageButton buttonUp=(ImageButton)findViewById(R.id.ib_ok);
	
		
		buttonUp.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
			String names=name.getText().toString();
			String passes = password.getText().toString();
			String emails = email.getText().toString();
			arr[0]=names;
			arr[1]=passes;
			arr[2]=emails;
			// If any field is empty, the click does nothing and the dialog stays open.
			if(names.equals("")||passes.equals("")||emails.equals("")){
				
				}else{
					
					Log.i("dailog", "ok!!!");
					// The dialog is dismissed before the listener runs, so the listener sees a
					// closed dialog.
					PopupDialog.this.dismiss();
					listener.refreshPriorityUI(arr);
				}
				
			
			}
		
		});
		
		
	}
	public interface PriorityListener { 
	    public void refreshPriorityUI(String[] str); 
	  } 

	
}
