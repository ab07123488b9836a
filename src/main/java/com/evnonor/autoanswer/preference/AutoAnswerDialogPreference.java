/*
 * A DialogPreference with no behaviour of its own; both constructors pass the XML attributes, and
 * the style when given, to the superclass.
 */
package com.evnonor.autoanswer.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class AutoAnswerDialogPreference extends DialogPreference {

	public AutoAnswerDialogPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoAnswerDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
