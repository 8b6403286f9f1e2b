/*
 * Logs focus changes on edit-text views and, when one gains focus, clears its text by looking the
 * view up again by its id.
 */
package jp.co.telladex.uwakievidence;

import android.view.View;
import android.widget.EditText;

final class EditTextFocusListener implements View.OnFocusChangeListener {
	
	final UwakiEvidence evidence;
	
	EditTextFocusListener(UwakiEvidence parent) {
		evidence = parent;
	}
	
	public void onFocusChange(final View v, boolean hasFocus)
	{
		evidence.log();
	
		if (hasFocus) {
				evidence.log();
				((EditText) evidence.findViewById(v.getId())).setText("");
				}else {
					evidence.log();
				}
	}
}
