/*
 * Activity that fills an editable title field from the "key" extra of its starting intent and,
 * when dismissed, returns the edited text as the "input" extra with RESULT_OK.
 */
package com.cynolia.flipbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class popup_title_rotate extends Activity {
	private EditText input = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_title_rotate);

		EditText editText = (EditText)findViewById(R.id.changeTitlePopupRotate);

		Bundle extras = getIntent().getExtras();	
		String value = extras.getString("key"); 

		editText.setText(value); 
	}

	/**
	 * The View argument is not used; the text is read back from the field by its id.
	 */
	public void dismissAndChangeTheTitle(View v){
		Intent data = new Intent();
		EditText editText = (EditText)findViewById(R.id.changeTitlePopupRotate);
		String toPut = editText.getText().toString();
		data.putExtra("input", toPut);
		setResult(RESULT_OK, data);
		finish();
	}
}
