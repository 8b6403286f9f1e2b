package jp.co.telladex.uwakievidence;

import android.content.Context;
import android.utility.TouchButton;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.telladex.ui.TouchLayer;

/**
 * Turns touch gestures into game input: presses and drags are hit-tested against the parent's
 * buttons and layers, taps go to the parent's touch handling, flings jump between neighbouring
 * scenes, and a double tap on a numbered area sets flags and jumps to a script label. All
 * coordinates have y shifted by topOffset before use, and most handlers return early when
 * canAcceptInput is false.
 */
final class TouchHandler extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    Context context;
    GestureDetector detector; 
    final UwakiEvidence evidence;
    
    public TouchHandler(UwakiEvidence parent) {
    	evidence = parent;
    }
    
    /**
     * Uses the supplied detector or builds one with this object as listener; the one-argument
     * constructor leaves detector and context null.
     */
    public TouchHandler(UwakiEvidence parent, Context context, GestureDetector gestureDetector) {   
        this.evidence = parent;
            detector = gestureDetector == null ? new GestureDetector(context, this) : gestureDetector;
            this.context = context;
    }
    
    public GestureDetector getDetector() {
        return detector;
    }
    
    /**
     * Only logs and returns false, so the event is not consumed here.
     */
    public boolean onTouch(View v, MotionEvent event) {
        
    	evidence.logTouch();
        
        return false;
    }
    
    @Override
    public boolean onDown(MotionEvent e) {
        
    	// Only events for pointer index 0 are handled; buttons are tested before layers, and each
    	// loop stops at the first item that reports a hit, so one button and one layer at most
    	// take the press.
    	if (e.getActionIndex() == 0)
    	{
    		if (e.getAction() == MotionEvent.ACTION_DOWN) 
    		{
     			float x = e.getX();
     			float y = e.getY()-evidence.topOffset;
     			
     			if (!evidence.canAcceptInput()) return false;
     			
     			for(TouchButton b : evidence.buttons)
     			{
     				if(b.touch(x ,y)) break;
     			}
     			for(TouchLayer l : (ArrayList<TouchLayer>) evidence.layers)
     			{
     				if(l.touch(x ,y)) break;
     			}		
    		}
    	
    		return super.onDown(e);
    	}
    	
    	return false;
    	
    }
    @Override
    public void onLongPress(MotionEvent e)
    {
    	    // Refreshes buttons and layers before the default handling.
    	    evidence.updateButtons();
    	    evidence.updateLayers();
    	    super.onLongPress(e);
    	    
    }
    	    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    	
    	float x = e2.getX();
    	float y = e2.getY()-evidence.topOffset;
    	
    	if (!evidence.canAcceptInput()) return false;
    	
    	// Only the first button and first layer already marked touched get the new point, so a
    	// drag stays with the item that took the press.
    	Iterator<TouchButton> itr1 = evidence.buttons.iterator();
    	
    	while (itr1.hasNext()) {
    		TouchButton b = itr1.next();
    		if (b.isTouched()) {
    			b.touch(x ,y);
    			break;
    		}
    	}
    	
    	Iterator<TouchLayer> itr2 = evidence.layers.iterator();
    	
    	while (itr2.hasNext()) {
    		TouchLayer b = itr2.next();
    		if (b.isTouched()) {
    			b.touch(x ,y);
    			break;
    		}
    	}
    	
    	
    	return super.onScroll(e1, e2, distanceX, distanceY);
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
    	evidence.log();
    	// Any exception from the touch preparation is printed and ignored, and the result is
    	// always that of handleTouch.
    	try {
    		evidence.prepareTouch();
    		evidence.finishTouch();
    	} catch (Exception e1) {
    		e1.printStackTrace();
    	}
    	
        if(evidence.handleTouch(e)) return true;
    	
        return false;
    }
    
    
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

	    try {
	        // A fling counts when it covers more than 120 pixels along an axis at more than 200
	        // pixels per second on that axis; horizontal directions are checked first and upward
	        // flings do nothing.
	        final int SWIPE_MIN_DISTANCE = 120;
	        final int SWIPE_THRESHOLD_VELOCITY = 200;
	        
	    	evidence.updateButtons();
	    	evidence.updateLayers();
	        
	        // A missing R39 flag counts as 0; when R39 is 1, every fling is ignored.
	        int hasReturned = Integer.parseInt(evidence.flagMap.get("R39")==null?"0":evidence.flagMap.get("R39"));
	        
		    if(evidence.canAcceptInput() && !evidence.flingLockedA && !evidence.flingLockedB
		    		&& hasReturned!=1 && !evidence.loopEnded && !evidence.locked)
	        {
		        // E.g. a start x of 400, end x of 250 and a velocity of 600 pass both tests, so
		        // this leftward fling goes to rightSceneLabel unless leftBlocked is set.
		        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
		        {

		        	evidence.log();
	           
		        	if(!evidence.leftBlocked && evidence.rightSceneLabel != null)
		            {
		            	evidence.dismissTextInputs();
		        		evidence.jumpToScene(evidence.rightSceneLabel);
		        		evidence.keyWait = false;

		            }

		        		            
		        } 
		        
		        else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
		        {
		        	evidence.log();
		            	// A rightward fling goes to leftSceneLabel unless rightBlocked is set.
		            	if(!evidence.rightBlocked && evidence.leftSceneLabel != null)
		            	{
		            		evidence.dismissTextInputs();
		            		evidence.jumpToScene(evidence.leftSceneLabel);
		            		evidence.keyWait = false;
				            
		            	}

		        		
		        } 
		        
		        else if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
		        {

		            evidence.log();
		            // A downward fling goes to backSceneLabel unless backBlocked is set.
		            if(!evidence.backBlocked)
		            {
		        		evidence.dismissTextInputs();
		            	evidence.jumpToScene(evidence.backSceneLabel);
		            	evidence.keyWait = false;
		            	
		            }
		            
		        }
	        }
	        
	    } catch (Exception e) {
	        // nothing
	    }
	    // Any exception, such as a non-numeric R39 flag, is swallowed, and the fling always
	    // reports false.
	    return false;
    }



	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return super.onSingleTapConfirmed(e);
		
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		
		float x = 0, y = 0;
		
		// Acts only on the down action; other double-tap events fall through and return true.
		if (e.getAction() == MotionEvent.ACTION_DOWN) 
		{
			if (!evidence.canAcceptInput()) return false;
			
			if (!evidence.keyWait || evidence.loopEnded || evidence.touchMode == 1) return false;
			
			x = e.getX();
			y = e.getY()-evidence.topOffset;
			
			// Touches at or above this height are ignored, e.g. a ratioH of 2.0 puts the limit at
			// 82.
			int layout = Math.round(41*evidence.ratioH);
			evidence.log();
			
			if(y > layout) {

				evidence.log();
				
				int i = evidence.scriptAnalysisRow-1;
				int a, b;
				String click = "0";
				
				boolean found = false;

				b = 0;
				String key;
				
				HashMap<String, String[]> tempAreaMap = new HashMap<String, String[]>();
				ArrayList<Integer> keyList = new ArrayList<Integer>();
				String[] tempstrarray;
				tempAreaMap.putAll(evidence.areaMap);
				
				// Area keys are parsed as integers and sorted, so lower-numbered areas are tested
				// first.
				Iterator itr = evidence.areaMap.keySet().iterator();
				while(itr.hasNext())
				{
					key = (String)itr.next();
					keyList.add(Integer.parseInt(key));
				}
				//sort keys
				Collections.sort(keyList);
				
				itr = keyList.iterator();
				
				while(itr.hasNext() && !found)
				{
					key = ((Integer)itr.next()).toString();
					tempstrarray = tempAreaMap.get(key);
				
					float button_x, button_y, button_width, button_height;
					// Entries hold x at index 0, width at 1, y at 2 and height at 3.
					button_x = Float.parseFloat(tempstrarray[0]);
					button_y = Float.parseFloat(tempstrarray[2]);
					button_width = Float.parseFloat(tempstrarray[1]);
					button_height = Float.parseFloat(tempstrarray[3]);
					
					click = "g149";
					Integer.parseInt(tempstrarray[5]);

					if(x >= button_x && x <= button_x+button_width && y >= button_y && y <= button_y+button_height)
					{
						evidence.log();
						b = Integer.parseInt(key);
						String temparea = evidence.flagMap.get("I"+Integer.valueOf(b-150));
						a = Integer.parseInt(temparea==null?"0":evidence.flagMap.get("I"+Integer.valueOf(b-150)));
						
						// A hit counts only for keys 150 to 199 whose flag "I" plus key minus 150
						// is between 1 and 9; other hits keep the scan going, and the first valid
						// hit stops it.
						if (b >= 150 && b <= 199 && a > 0 && a < 10) {
							found = true;
						}
						
					}
					
				}
				if(found) {
					
					evidence.log();
					
					// When resumeFromWait returns false, the tap is consumed without any change.
					if (!evidence.resumeFromWait()) 
						return true;
					evidence.setFlagValue("R23", "0");
					// E.g. key 152 sets R3 to "3" and R4 to "2" before the jump to "g149" from the
					// row before the current one.
					evidence.setFlagValue("R3", Integer.toString(b - 150 + 1));
					evidence.setFlagValue("R4", Integer.toString(b - 150));
					evidence.drawCommIcon();
					evidence.setFlagValue("R25", "0");
					evidence.refreshState();
					evidence.refreshLayers();
					evidence.jumpToLabelWithRow(click, i);

				} else {
					evidence.log();
					// The result of the single-tap handling is discarded; the method still returns
					// true.
					this.onSingleTapConfirmed(e);  //fall back to normal single tap
				}
				
			}
		}
		
		return true;
	}
	
}
