/*
 * Collects free-text feedback and uploads it as a UserSuggestion through the Bmob save call. The
 * upload button sends only non-empty text. The result arrives in the SaveListener callbacks, which
 * each show a toast, and only the success callback closes the screen.
 */
package com.melvetor.vv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.bmob.v3.listener.SaveListener;

import com.melvetor.vv.R;
import com.melvetor.vv.domain.UserSuggestion;

public class FeedbackActivity extends Activity{
	private EditText etContent;
	private Button btUpload;
	private ImageButton btBack;
	public static final int FEEDBACK=4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		etContent=(EditText)findViewById(R.id.et_feedback_content);
		btUpload=(Button)findViewById(R.id.bt_feedback_upload);
		btBack=(ImageButton)findViewById(R.id.bt_feedback_back);
		btBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		btUpload.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Whitespace-only text still counts as content; only a completely empty field is
				// skipped, with no message shown.
				if(etContent.getText()!=null && !"".equals(etContent.getText().toString())){
					UserSuggestion suggestion = new UserSuggestion();
					suggestion.setEmail("944");
					suggestion.setContent(etContent.getText().toString());
					// save reports its outcome through this listener rather than a return value,
					// so the click handler returns without waiting.
					suggestion.save(FeedbackActivity.this, new SaveListener() {
						@Override
						public void onSuccess() {
							Toast.makeText(FeedbackActivity.this, "反馈成功",
									Toast.LENGTH_SHORT).show();
							// Only a stored suggestion clears the field and closes the screen.
							etContent.setText("");
							finish();
						}
						@Override
						public void onFailure(int code, String msg) {
							Toast.makeText(FeedbackActivity.this, "反馈失败，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}
}
