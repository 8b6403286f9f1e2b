/*
 * Keeps three maps keyed by the decimal string of a caller's number n: the text of choices, the
 * view id given to n, and an integer value. addEditText records text, picks a view id once and
 * stores a value only when none is set; removeEditText drops text and value, detaches the view
 * from the root frame and forgets the id only if the view was found.
 */
package jp.co.telladex.uwakievidence;

import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.HashMap;

final class EditTextManager {
    
    final UwakiEvidence evidence;
    private HashMap texts;
    private HashMap viewIds;
    private HashMap numbers;

    public EditTextManager(UwakiEvidence parent) {
    	evidence = parent;
        texts = new HashMap();
        viewIds = new HashMap();
        numbers = new HashMap();
    }

    public void clear() {
        texts.clear();
        viewIds.clear();
        numbers.clear();
    }
    
    @SuppressWarnings("unchecked")
    public void removeEditText(int n) {
    	texts.remove(Integer.toString(n));
    	numbers.remove(Integer.toString(n));
    	
    	int id = getViewId(n);
    	boolean removed = false;

		// The root frame is where the edit-text views are attached.
		FrameLayout frame = (FrameLayout) evidence.findViewById(UwakiEvidence.ROOT_ID);
		EditText editText = (EditText) evidence.findViewById(id);
		if (editText != null) {
			editText.setFocusable(false); editText.setClickable(false);
			frame.removeView(editText);
    		
			removed = true;
		}
		// When no view is found, the id mapping stays, so a later addEditText for the same n
		// reuses it.
		if (removed)
			viewIds.remove(Integer.toString(n));
			
    }

    @SuppressWarnings("unchecked")
	public void addEditText(int n, String choice, int v) 
    {
        texts.put(Integer.toString(n), choice);

        // getViewId gives 0 for no entry, so an id is picked only once per n; the search starts at
        // n and steps up past ids that already have a view, e.g. n=5 with views 5 and 6 present
        // gives 7.
        if (getViewId(n)==0)
        {
			int newId = n;
			boolean exists = true;
			while (exists) {
				EditText editText = (EditText) evidence.findViewById(newId);
				if (editText == null)
					exists = false;
				else newId++;
			}
        	viewIds.put(Integer.toString(n), newId);
        }
        
    	// getValue gives -1 when unset, so a later call with another v keeps the first value.
    	if (getValue(n)==-1)
    	{
            numbers.put(Integer.toString(n), v);
    	}
    }

    /**
     * Drops one leading comma, keeps only the part before the first slash, strips whitespace and
     * splits on commas, then needs an exact match; e.g. ",a, b/c" becomes "a,b", so "b" matches.
     * Empty stored text or empty expected gives false.
     */
    public boolean hasChoice(int widgetId, String expected) {
        String c = texts.get(Integer.toString(widgetId))==null?"":(String)texts.get(Integer.toString(widgetId));
    	if(c.compareTo("")==0 || expected.compareTo("")==0) return false;
        String choices[] = null;
        if(c==null||c.equals(""))
        {
        
        }
        else
        {
        	if(c.substring(0, 1).equals(","))
        	{
        		c = c.substring(1);
        		if (c.length()==0)
            	{
            		c = null;
            	}
        		
        	}
        	
            if(c!=null) choices = c.split("/")[0].replaceAll("\\s", "").replaceAll("\t", "").split(",");
        }
        if(choices == null) return false;
        for(int i=0; i<choices.length; i++)
            if(choices[i].compareTo(expected) == 0) return true;
        return false;
    }
    
    public int getViewId(int targetView) {
    	return viewIds.get(Integer.toString(targetView)) == null ? 0 : (Integer) viewIds.get(Integer.toString(targetView));
    }
    
    public HashMap getViewIds() {
        return viewIds;
    }
    
    public int getValue(int targetView) {
    	return numbers.get(Integer.toString(targetView)) == null ? -1 : (Integer) numbers.get(Integer.toString(targetView));
    }
    
}
