/*
 * Lets the user pick a contact or type a number, edit an invitation text, and send it by SMS.
 * onCreate shows a cached text from the local database if one exists, or a progress dialog if not,
 * and always asks the server for the current text with submitGetMsg. postExecute parses the reply,
 * stores a new text and fills the editor. sendSMS queues the message through SmsManager, and the
 * smsRet receiver reports each send result. A successful send calls submitCommend; the first
 * failure opens the system messaging app instead, and returning from it resets the failure counter
 * in onActivityResult.
 */
package com.evnonor.hb.wxapi;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.R;
import com.evnonor.tools.DatabaseHelper;
import com.evnonor.tools.XmlReader;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class CommendNowActivity extends BaseActivity {
    private TextView mTitleView;
    private EditText editView1,editView2;
    private Button btn_AddressBook;
    private Button title_btn_back, title_btn_ok;
    private String introMsg = "";
    
    /**
     * Request codes that let onActivityResult tell the contact picker's return from the system SMS
     * composer's return.
     */
    private final int REQUEST_CONTACT = 1, REQUEST_SMS = 2;
    private String contactId = "";
    private String m_PhoneNumber = "";
    private int mSendSMSErrorCount = 0; // 获取短信发送返回信息时错误计数
    /**
     * Records whether smsRet is registered, so sendSMS registers it once and onDestroy unregisters
     * it only when needed.
     */
    private boolean isRegisetSMS = false;
    
    private ProgressDialog progressDialog = null;
    /**
     * Default sent to the server when nothing is cached; getLocalMsg overwrites it with the stored
     * version.
     */
    private String version = "1.0";
    /**
     * Key for both the database row and the server request for the invitation text.
     */
    private int type = 9;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commend_now);
        
        mTitleView = (TextView) findViewById(R.id.more_title_name);
        mTitleView.setText(R.string.app_commend_1_new);
        
        editView1 = (EditText) findViewById(R.id.comend_now_edit1);
        editView2 = (EditText) findViewById(R.id.comend_now_edit2);
        // getLocalMsg returns null when no row exists, and only then is the blocking dialog shown;
        // postExecute dismisses it.
        String temp = getLocalMsg();
        if(temp != null) {
        	editView2.setText(temp);
        	introMsg = temp;
        } else {
        	progressDialog = ProgressDialog.show(this, null, getString(R.string.app_progress_tip), true);
        }
        // Sent even when a cached text was found, with the cached version or "1.0", so a newer
        // text from the server can replace it.
        submitGetMsg(type, version);
        
        btn_AddressBook = (Button) findViewById(R.id.commend_now_address);
        btn_AddressBook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CONTACT);
            }
        });
        title_btn_back = (Button) findViewById(R.id.more_title_back);
        title_btn_back.setVisibility(1);
        title_btn_back.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) {
                finish();
                Common.back1(CommendNowActivity.this, 0);
            }
        });
        title_btn_ok = (Button) findViewById(R.id.more_title_commit);
        title_btn_ok.setVisibility(1);
        title_btn_ok.setText(R.string.app_share);
        title_btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) { 		
          
                m_PhoneNumber = editView1.getText().toString();
                // An empty editor falls back to the built-in invitation string, so a message is
                // always sent once a number is present.
                introMsg = editView2.getText().toString();
                if (introMsg == null || introMsg.length() == 0) {
                    introMsg = getString(R.string.invite_sms_conent);
                }
                
                sendSMS(m_PhoneNumber, introMsg);
            }
        });
    }
    
    /***
     * 发送短信
     */
    private void sendSMS(String m_PhoneNumber, String msg_content) {
        // An empty number shows a hint and sends nothing.
        if (m_PhoneNumber.length() == 0) {
            Toast.makeText(this, getString(R.string.commend_now_1), Toast.LENGTH_LONG).show();
        } else { 
        	SmsManager sms = SmsManager.getDefault(); 
            final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
            final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
            // create the sentIntent parameter
            Intent sentIntent = new Intent(SENT_SMS_ACTION);
            PendingIntent sendIntent = PendingIntent.getBroadcast(this, 0, sentIntent, 0);
            // create the deilverIntent parameter
            Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
            PendingIntent backIntent = PendingIntent.getBroadcast(this, 0, deliverIntent, 0); 
            // The receiver is registered on the first send only and unregistered in onDestroy.
            if (!isRegisetSMS) {
            	// Only the sent action gets a receiver here.
            	registerReceiver(smsRet, new IntentFilter(SENT_SMS_ACTION));
            	isRegisetSMS = true;
            }
            
            // 70 characters is the single-part limit for UCS-2 (non-Latin) SMS text. A
            // 150-character text is split by divideMessage, and each part is sent with the same
            // pending intents, so smsRet can fire once per part.
            if (msg_content.length() > 70) {
            	ArrayList<String> messages = sms.divideMessage(msg_content);
                for (String message : messages) {
                	sms.sendTextMessage(m_PhoneNumber, null, message, sendIntent, backIntent);
                }
            } else {
                sms.sendTextMessage(m_PhoneNumber, null, msg_content, sendIntent, backIntent);
            }
            // Shown as soon as the message is queued, before any send result reaches smsRet.
            String temp = getApplicationContext().getString(R.string.app_commend_11);
            Toast.makeText(getBaseContext(), temp, Toast.LENGTH_SHORT).show();
        }
    }
    
    private BroadcastReceiver smsRet = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String temp = null;
            // getResultCode carries the outcome the SMS stack attached to the SENT_SMS_ACTION
            // broadcast; anything but RESULT_OK counts as a failure.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
            	    // 邀请短信发送成功回报
                    submitCommend(m_PhoneNumber);
                    temp = getApplicationContext().getString(R.string.app_commend_7);
                    Toast.makeText(getBaseContext(), temp, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    // other failed Msg
                    mSendSMSErrorCount++;
                    temp = getApplicationContext().getString(R.string.app_commend_8);
                    Toast.makeText(getBaseContext(), temp, Toast.LENGTH_SHORT).show();
                    break;
            }
            // The fallback runs only when the count is exactly 1. If both parts of a two-part
            // message fail, the first broadcast makes the count 1 and opens the composer; the
            // second makes it 2 and does not. It can trigger again only after onActivityResult
            // resets the count for REQUEST_SMS.
            if (mSendSMSErrorCount == 1) {
            	// Re-reads both editors and applies the same empty-text fallback as the share
            	// button.
            	m_PhoneNumber = editView1.getText().toString();
                introMsg = editView2.getText().toString();
                if (introMsg == null || introMsg.length() == 0) {
                    introMsg = getString(R.string.invite_sms_conent);
                }
                
                sendSMSFromSystem(m_PhoneNumber, introMsg);
            }
        }
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the flag check.
        if (smsRet != null && isRegisetSMS == true) {
            unregisterReceiver(smsRet);
            isRegisetSMS = false;
        }
    }
    
    private void sendSMSFromSystem(String m_PhoneNumber, String msg_content) {
        // An smsto: URI with an sms_body extra opens the default messaging app with the number and
        // text already filled in.
        Uri smsUri = Uri.parse("smsto:" + m_PhoneNumber); 
        Intent it = new Intent(Intent.ACTION_SENDTO, smsUri);
        it.putExtra("sms_body", msg_content);
        // Started for a result so that returning from the composer reaches onActivityResult and
        // resets mSendSMSErrorCount.
        startActivityForResult(it, REQUEST_SMS);
    } 
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri result = data.getData();
                    // The picked contact URI ends in the contact's id, which getPhoneNumber2x uses
                    // to find its phone rows.
                    contactId = result.getLastPathSegment();
                    m_PhoneNumber = getPhoneNumber2x(contactId);
                    // getPhoneNumber2x returns an empty string when the contact has no phone rows,
                    // and that blanks the field; null only comes from a null number value.
                    if(m_PhoneNumber != null) {
                    	editView1.setText(m_PhoneNumber);
                    }
                }
            }
        } else if (requestCode == REQUEST_SMS) { 
        	// 重置短信发送错误计数
        	mSendSMSErrorCount = 0;
        }
    }
    
    private String getPhoneNumber2x(String contactId){
        String phoneNumber = "";
        
        Cursor curPhones = null;
        try {
            // Selects phone data rows whose CONTACT_ID matches, with the id passed as a bound
            // argument.
            curPhones = getContentResolver().query(
            		ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
            if (curPhones.moveToFirst()) {
                // Every row overwrites phoneNumber, so for a contact with several numbers the last
                // row returned wins; "data1" is the phone number column.
                do {
                    phoneNumber = curPhones.getString(curPhones.getColumnIndex("data1"));
                } while (curPhones.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            phoneNumber = "";
        } finally {
            if (curPhones != null) {
                curPhones.close();
            }
        }
        return phoneNumber;
    }
    
    /**
     * Opens the system insert-contact screen with a name from resources and a fixed number already
     * filled in.
     */
    public void insertContract2x(){
        final Uri insertUri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_INSERT, insertUri);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, getString(R.string.commend_now_2));
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, "12345678");
        startActivity(intent);
    }
    
    public void postExecute(String results) {
    	// Replies for request type 11 carry the invitation text; every other reply goes to
    	// parserXml.
    	if(request_type == 11) {
    		if(progressDialog != null) {
    			progressDialog.dismiss();
    		}
            // An empty reply only dismisses the dialog and leaves the editor as it was.
            if("".equals(results) || results.length() == 0) {
            	return;
            }
            
            String _version = "1.0";
            int code = -1;
            String msg = "";
            if (results == null || results.length() <= 0)
                return;

            ByteArrayInputStream in = null;
            InputStreamReader isr = null;
            try {
                in = new ByteArrayInputStream(results.getBytes("UTF-8"));
                isr = new InputStreamReader(in, "UTF-8");

                XmlReader xml = new XmlReader(isr);
                // The reply must open with Root and then ret as its first start tags before any
                // fields are read.
                xml.next();
                xml.require(XmlPullParser.START_TAG, "Root");
                xml.next();
                xml.require(XmlPullParser.START_TAG, "ret");

                // Walks every remaining event and reads only code, msg and msg_version; other
                // elements are passed over.
                while (xml.next() != XmlPullParser.END_DOCUMENT) {
                    String name = xml.getName();

                    if ("code".equals(name)) {
                        xml.require(XmlPullParser.START_TAG, name);
                        xml.next();
                        String temp = xml.readText();
                        // A missing code, or the literal text "null", leaves code at -1, so
                        // nothing is stored.
                        if (temp.length() > 0 && !temp.equals("null")) {
                        	code = Integer.parseInt(temp);
                        }
                        xml.require(XmlPullParser.END_TAG, name);
                    } else if ("msg".equals(name)) {
                        xml.require(XmlPullParser.START_TAG, name);
                        xml.next();
                        String temp = xml.readText();
                        if (temp.length() > 0 && !temp.equals("null")) {
                        	// Converts literal backslash-n pairs from the server into real line
                        	// breaks, so "Hi\nJoin" becomes two lines.
                        	msg = temp.replace("\\n", "\n");
                        }
                        xml.require(XmlPullParser.END_TAG, name);
                    } else if ("msg_version".equals(name)) {
                        xml.require(XmlPullParser.START_TAG, name);
                        xml.next();
                        String temp = xml.readText();
                        if (temp.length() > 0 && !temp.equals("null")) {
                        	_version = temp;
                        }
                        xml.require(XmlPullParser.END_TAG, name);
                    }
                }
                
                // Only code 0 replaces the cache. The entry for type is deleted before the new
                // version and text are inserted, and the version is what the next onCreate sends.
                if(code == 0) {
                	DatabaseHelper db = new DatabaseHelper(this, "msg_db", null, 1);
                	db.delete(type);
                    Long id = db.insert(type, _version, msg);
                    // An empty msg is still stored, but the editor shows the built-in invitation
                    // text instead.
                    if(msg.length()>0){
                    	editView2.setText(msg);
                    } else {
                    	String str = getString(R.string.invite_sms_conent);
                    	editView2.setText(str);
                    }
                    db.close();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            } finally{
                try {
                    if(isr!=null){
                        isr.close();
                    }
                    if(in!=null){
                        in.close();  
                    }
                } catch (IOException e) {
                }
            }            
        } else {
        	parserXml(results);
        }
    }
    
    /**
     * Returns -2 for null or empty input, 0 when ret/code is exactly "0", and -1 for any other
     * code, a missing code or a parse error. For example, "<Root><ret><code>0</code></ret></Root>"
     * gives 0.
     */
    private int parserXml(String xml) {
        int ret = -1;
        if (xml == null || xml.length() <= 0) {
            ret = -2;
            return ret;
        }

        ByteArrayInputStream in = null;
        InputStreamReader isr = null;
        try {
            in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            isr = new InputStreamReader(in, "UTF-8");

            XmlReader xmlParse = new XmlReader(isr);
            xmlParse.next();
            xmlParse.require(XmlPullParser.START_TAG, "Root");

            while (xmlParse.next() != XmlPullParser.END_DOCUMENT) {
                String node = xmlParse.getName();
                if ("ret".equals(node)) {
                    xmlParse.require(XmlPullParser.START_TAG, node);

                    // Continues while each next event is a start tag; the code element is consumed
                    // through its end tag before the next event is read.
                    while (xmlParse.next() == XmlPullParser.START_TAG) {
                        String tag = xmlParse.getName();

                        if ("code".equalsIgnoreCase(tag)) {
                            xmlParse.require(XmlPullParser.START_TAG, tag);
                            xmlParse.next();
                            String temp = xmlParse.readText();
                            if (temp.length() > 0 && !temp.equals("null")) {
                                if (temp.equals("0")) {
                                    ret = 0;
                                } else {
                                    ret = -1;
                                }
                            }
                            xmlParse.require(XmlPullParser.END_TAG, tag);
                            continue;
                        } 
                    }
                    xmlParse.require(XmlPullParser.END_TAG, node);
                }
            }
            // Checks that parsing stopped at the end of the document; a mismatch throws and is
            // caught below, leaving ret unchanged.
            xmlParse.require(XmlPullParser.END_DOCUMENT, null);
            isr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            try {
                if(isr!=null){
                    isr.close();
                }
                if(in!=null){
                    in.close();  
                }
            } catch (IOException e) {
            } 
        }
        return ret;
    }
    
    /**
     * Reads the row stored for type. On success it also sets version, which submitGetMsg then
     * sends, and it returns null when no row exists, so onCreate shows the dialog.
     */
    private String getLocalMsg(){
    	String msg = null;
    	DatabaseHelper db = new DatabaseHelper(this, "msg_db", null, 1);
    	Cursor cursor = db.getCursor(type);
    	if(cursor != null && cursor.moveToFirst()){
    		try {
    			version = cursor.getString(cursor.getColumnIndex("version"));
				msg = cursor.getString(cursor.getColumnIndex("string"));
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	// The cursor and helper are closed on every path, including when the row lacks a column.
    	Common.closeCursor(cursor);
    	db.close();
    	return msg;
    }
}
