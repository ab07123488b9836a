/*
 * Shows the user's rebate record page in an embedded WebView. onCreate calls init, which sets up
 * the title bar, configures the WebView and reads the saved phone number from the "login"
 * preferences into Common.iMyPhoneNumber. It then builds the page URL from that number and
 * Contants.getMcid(). loadUrl starts the load and shows a cancellable progress dialog, which the
 * WebViewClient dismisses when the page finishes; cancelling the dialog or pressing back closes
 * the screen.
 */
package com.evnonor.hb.wxapi;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.evnonor.BaseActivity;
import com.evnonor.Common;
import com.evnonor.R;
import com.evnonor.http.Contants;

public class ReturnListActivity extends BaseActivity {

	private WebView fandian_recode;
	private Button xujie_cd_back, xujie_cd_edit;
	private TextView xujie_cd_name;
	private ProgressDialog dialog = null;
	private SharedPreferences sp = null;

	private void init() {
		setContentView(R.layout.fandian_list);

		xujie_cd_back = (Button) findViewById(R.id.xujie_cd_back);
		xujie_cd_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Common.back1(ReturnListActivity.this, 0);

			}
		});
		xujie_cd_edit = (Button) findViewById(R.id.xujie_cd_edit);
		xujie_cd_edit.setVisibility(View.GONE);
		xujie_cd_name = (TextView) findViewById(R.id.xujie_cd_name);
		xujie_cd_name.setText(getString(R.string.fandianjilu));

		fandian_recode = (WebView) findViewById(R.id.fandian_recode);
		WebSettings webSettings = fandian_recode.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		/* true可以使网页放大缩小 */
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		// The client is installed before loadUrl runs, and loadUrl is the only place the dialog is
		// created, so the dismiss here acts on the dialog shown for that load.
		fandian_recode.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
			}
		});
		sp = getSharedPreferences("login", MODE_PRIVATE);
		// A missing key yields an empty string, and the account parameter is then sent empty.
		Common.iMyPhoneNumber = sp.getString("iMyPhoneNumber", "");

		// Contants.FANDIANJILU is used as-is, so any '?' or '&' before resource= has to come from
		// it; a saved number 13800000000 ends the query with &account=13800000000.
		String url = Contants.FANDIANJILU + "resource=" + Contants.getMcid()
				+ "&account=" + Common.iMyPhoneNumber;
		if (!"".equals(url) && url != null) {
			loadUrl(url);
		} else {
			Common.showErrorInfo(ReturnListActivity.this,
					getString(R.string.gg_dizhi_error)).show();
		}

	}

	public void loadUrl(String url) {
		if (fandian_recode != null) {
			fandian_recode.loadUrl(url);
			// Cancelling this dialog, for example with the back key, closes the activity the same
			// way as the title-bar back button.
			dialog = ProgressDialog.show(ReturnListActivity.this, null,
					getString(R.string.app_progress_tip));
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					finish();
					Common.back1(ReturnListActivity.this, 0);
				}
			});
			fandian_recode.reload();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

}
