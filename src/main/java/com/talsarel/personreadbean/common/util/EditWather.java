/*
 * After each change, passes the edit box text through PreferencesHelper.stringFilter.
 */
package com.talsarel.personreadbean.common.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框：去掉输入的表情等特殊字符
 */
public class EditWather implements TextWatcher {
	private EditText editText;

	public EditWather(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = editText.getText().toString();
		String filtered = PreferencesHelper.stringFilter(text);
		// Writes back only when filtering changed the text. setText runs this watcher again, and
		// the equality check ends that second pass.
		if (!text.equals(filtered)) {
			editText.setText(filtered);
			// Moves the cursor to the end, since the removed characters shift every later
			// position.
			editText.setSelection(filtered.length());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
