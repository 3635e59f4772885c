/*
 * Shows the privacy policy text from a string resource under a fixed title, then sets up the menu
 * and ad area.
 */
package com.soltenex.callrecorder01;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

public class PrivacyPolicy extends BaseActivity {
	TextView privacy_policy_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy);
		TextView tvTitleText = (TextView)findViewById(R.id.tvTitleText);
		tvTitleText.setText("Privacy Policy");
		
		privacy_policy_txt = (TextView) findViewById(R.id.privacy_policy_txt);
		// ScrollingMovementMethod lets the long text scroll inside the TextView itself.
		privacy_policy_txt.setMovementMethod(new ScrollingMovementMethod()); 
		privacy_policy_txt.setText(R.string.privacy);
		
		initMenu(false);
		initAd(R.id.adLayout);
	}
}
