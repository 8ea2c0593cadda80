/*
 * Shows the about layout and nothing else; its back button calls finish, which closes this screen
 * and returns to the screen beneath it in the task.
 */
package com.melvetor.vv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.melvetor.vv.R;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById(R.id.bt_about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
