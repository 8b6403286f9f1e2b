/*
 * On the handler, hides the soft keyboard from the window of the edit-text view recorded for key,
 * if that view exists, then removes that entry and its view through the edit-text manager.
 */
package jp.co.telladex.uwakievidence;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideKeyboardTask implements Runnable { 
	
	private final int key;
	final UwakiEvidence evidence;
	
	HideKeyboardTask(UwakiEvidence parent, int n)
	{
		evidence = parent;
		key = n;
	}
	
	public void run() {
		int id = evidence.editTextManager.getViewId(key);
		EditText editText = (EditText) evidence.findViewById(id);
		
		if (editText != null) {
			InputMethodManager imm = (InputMethodManager) evidence.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		
		evidence.editTextManager.removeEditText(key);
	}

}
