/*
 * Shows a web page in a WebView under a titled header, taking the address and title from the
 * launching intent's "url" and "title" extras. onCreate runs init, which builds the header,
 * configures the WebView and calls loadUrl. loadUrl starts the load and opens a cancelable
 * progress dialog, which the WebViewClient's onPageFinished later dismisses. Cancelling that
 * dialog or pressing the header back button closes the screen with a slide-right animation, while
 * the hardware back key first walks back through the page history.
 */
package com.evnonor;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class INsideWebActivity extends BaseActivity {

	private WebView fd_list;
	private ProgressDialog dialog = null;
	private TextView xujie_cd_name;
	private Button xujie_cd_back, xujie_cd_edit;

	private void init() {
		this.setContentView(R.layout.fandian_list);
		xujie_cd_back = (Button) this.findViewById(R.id.xujie_cd_back);
		xujie_cd_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				INsideWebActivity.this.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		xujie_cd_name = (TextView) this.findViewById(R.id.xujie_cd_name);

		String title = getIntent().getStringExtra("title");
		// A null or empty title falls back to the app name, so the header is never left blank.
		if ("".equals(title) || title == null) {
			xujie_cd_name.setText(getString(R.string.app_name));
		} else {
			xujie_cd_name.setText(title);
		}

		xujie_cd_edit = (Button) this.findViewById(R.id.xujie_cd_edit);
		xujie_cd_edit.setVisibility(View.GONE);
		
		fd_list = (WebView) this.findViewById(R.id.fandian_recode);
		
		String url = getIntent().getStringExtra("url");
		if (fd_list != null) {
			WebSettings webSettings = fd_list.getSettings();
			fd_list.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			// Images are blocked from the network while the page loads; onPageFinished turns them
			// back on.
			fd_list.getSettings().setBlockNetworkImage(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
			// onPageFinished lifts the image block set above and dismisses the dialog that loadUrl
			// assigned.
			fd_list.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    view.getSettings().setBlockNetworkImage(false);
                    dialog.dismiss();
                }
            });
			
			// With no usable address nothing is loaded and no progress dialog is opened; only an
			// error dialog appears.
			if(!"".equals(url) && url != null)
			{
				loadUrl(url);	
			}
			else
			{
				Common.showErrorInfo(this, getString(R.string.gg_dizhi_error)).show();
			}
			
		}
	}

	public void loadUrl(String url) {
		if (fd_list != null)
		{
			fd_list.loadUrl(url);
			dialog = ProgressDialog.show(this, null, getString(R.string.app_progress_tip));
			dialog.setCancelable(true);			
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
					INsideWebActivity.this.overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
			});
			fd_list.reload();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// When the page has history, back is consumed by navigating within it; otherwise the key
		// goes to the inherited handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && fd_list.canGoBack()) {
			fd_list.goBack();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
