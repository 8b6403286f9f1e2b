/*
 * Forwards each invocation to the parent's onTick and always returns 0.
 */
package jp.co.telladex.uwakievidence;

import android.utility.Callback;

final class TickCallback implements Callback {
	final UwakiEvidence evidence;
	
	TickCallback(UwakiEvidence parent) {
		evidence = parent;
	}
	
	public int invoke() {

		evidence.onTick();
		
		return 0;
	}
}
