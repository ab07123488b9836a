/*
 * Lets a user change their password. onCreate fills the number field from the stored phone number
 * and wires a back button and a confirm button. The confirm button runs changepassword, which
 * checks the three password fields in turn and calls submitChangepage with the old and new
 * password only when every check passes. postExecute handles a reply only for request type 19. A
 * code of "0" stores the new password in Common and in the "login" preferences and closes the
 * screen, and any other non-empty code shows an error.
 */
package com.evnonor.more;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.FilesUtil;
import com.evnonor.R;
import com.evnonor.parse.test.Help;
import com.evnonor.parse.test.ParseXmlTools;
import com.evnonor.parse.test.TestHander;
import com.evnonor.tools.StringUtils;

public class ChangePasswordActivity extends BaseActivity {
	
	private Button xujie_ip_cz_back01;//返回
	private Button xujie_ip_cz01;
	TextView mTitleView;
	EditText numberText=null;
	EditText oldPasswordText=null;
	EditText passwordText=null;
	EditText passwordText2=null;
	
	private SharedPreferences sp=null;//声明SharedPreferences，引入名存储文件
	private TestHander testHander = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword);
		// Common.iMyPhoneNumber is refreshed from the "login" preferences before the number field
		// is filled below, so the field shows the saved number, or an empty string when none is
		// saved.
		sp = getSharedPreferences("login", MODE_PRIVATE);//初始化存储文件对象
		Common.iMyPhoneNumber=sp.getString("iMyPhoneNumber", "");
		sp=getSharedPreferences("login", MODE_PRIVATE);
		mTitleView = (TextView)findViewById(R.id.xujie_ip_name_type01);
		mTitleView.setText(R.string.more_title_4);
		 numberText=(EditText) findViewById(R.id.changepassword_edit0);
		numberText.setText(Common.iMyPhoneNumber);
		 oldPasswordText=(EditText) findViewById(R.id.changepassword_edit1);
		 passwordText=(EditText) findViewById(R.id.changepassword_edit2);
		 passwordText2=(EditText) findViewById(R.id.changepassword_edit3);

		
		//初始化返回按钮
		xujie_ip_cz_back01=(Button) findViewById(R.id.xujie_ip_cz_back01);
		// Back calls finish and then Common.back1 with 0; finish does not end the handler, so the
		// Common call still runs.
		xujie_ip_cz_back01.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){
				finish();
				Common.back1(ChangePasswordActivity.this, 0);
			}
		});

	xujie_ip_cz01=(Button) findViewById(R.id.xujie_ip_cz01);
	xujie_ip_cz01.setText(R.string.app_ok_tip_01);
	//初始化确认按钮
	xujie_ip_cz01.setOnClickListener(new View.OnClickListener(){
		public void onClick(View arg0){
			
			changepassword();
		}
	});

	}
	
	/**
	 * Checks run in order and stop at the first failure, each showing a short toast. The old
	 * password must be 1 to 16 characters, the new one 6 to 16, and the confirmation 1 to 16 and
	 * equal to the new one. For example, old "abc" with new "12345" fails the 6-character minimum
	 * with changepassword_6, and nothing is submitted.
	 */
	private void changepassword() {
		
		String old=oldPasswordText.getText().toString();
		
		if(old.length() == 0) {
            String tip = getString(R.string.changepassword_5);
            Toast.makeText(getApplicationContext(), tip,  Toast.LENGTH_SHORT).show();
        }
        else if(oldPasswordText.length() > 16) {
            String tip = getString(R.string.changepassword_6);
            Toast.makeText(getApplicationContext(), tip,  Toast.LENGTH_SHORT).show();
        }
		else{

            String password = passwordText.getText().toString();
            if(password.length() == 0) {
                String tip = getString(R.string.changepassword_5);
                Toast.makeText(getApplicationContext(), tip,  Toast.LENGTH_SHORT).show();
            }
            else if(password.length() < 6) {
                String tip = getString(R.string.changepassword_6);
                Toast.makeText(getApplicationContext(), tip,  Toast.LENGTH_SHORT).show();
            }
            else if(password.length() > 16) {
                String tip = getString(R.string.changepassword_6);
                Toast.makeText(getApplicationContext(), tip,  Toast.LENGTH_SHORT).show();
            }
            else{
                String password1 = passwordText2.getText().toString();
                if(password1.length() == 0) {
                    String tip = getString(R.string.changepassword_5);
                    Toast.makeText(getApplicationContext(), tip,  Toast.LENGTH_SHORT).show();
                }
                else if(password1.length() > 16) {
                    String tip = getString(R.string.changepassword_6);
                    Toast.makeText(getApplicationContext(), tip,  Toast.LENGTH_SHORT).show();
                }
                else if(!password.equals(password1)) {
                    String tip = getString(R.string.changepassword_7);
                    Toast.makeText(getApplicationContext(), tip,  Toast.LENGTH_SHORT).show();
                }
                else
                {
                    submitChangepage(old,password);
                }

            }

		}
	
	}

	
	
	/**
	 * After dismissDialog, any request type other than 19 is ignored.
	 */
	public void postExecute(String Result) 
    {
        dismissDialog();
        
        if (request_type == 19) 
        {
            testHander = new TestHander();
            testHander = new TestHander();
            ParseXmlTools.XmlParse(Result, testHander);
            if (testHander != null) 
            {
                Help help = testHander.getParsedData();
                // A reply whose code is missing or empty shows no message at all; only "0" counts
                // as success.
                if (help != null && !StringUtils.isNull(help.getCode())) {
                    if("0".equals(help.getCode())){

                        // The stored value is read again from the new-password field when the
                        // reply is handled. It is written both to Common.iPassword and to the
                        // "iPassword" preference key, so reads from either place agree.
                        Common.iPassword=passwordText.getText().toString();
                        sp.edit().putString("iPassword", passwordText.getText().toString()).commit();

                        FilesUtil.updateSettingFile(this,0);
                        Common.showErrorInfo(this, R.string.changepassword_8).show();
                        this.finish();
                    }
                    else
                    {
                        Common.showErrorInfo(this, R.string.changepassword_9).show();
                    }

				}
			}
		}
		
	}
	

}
