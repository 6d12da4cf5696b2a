/*
 * Appends one input filter to an EditText, keeping its existing filters, and that filter passes
 * each edit's inserted text through PreferencesHelper.stringFilter.
 */
package com.talsarel.personreadbean.common.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 文本工具
 */
public class StringUtil {

	/**
	 * 禁止输入表情
	 */
	public static void setProhibitEmoji(EditText editText) {
		InputFilter[] old = editText.getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String text = source.subSequence(start, end).toString();
				String filtered = PreferencesHelper.stringFilter(text);
				// Returning null tells the framework to accept the insertion as typed. Otherwise
				// the filtered String replaces it, so any spans on the source are not kept.
				return filtered.equals(text) ? null : filtered;
			}
		};
		editText.setFilters(filters);
	}
}
