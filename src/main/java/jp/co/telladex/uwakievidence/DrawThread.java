/*
 * Runs the render and script loop on its own thread: on each due frame it locks the surface
 * canvas, updates and draws the scene while holding the holder's lock, advances a start-up state
 * machine and then executes script rows until one asks to wait. The volatile running flag, changed
 * from other threads through startLoop, stopLoop or setRunning, ends the loop at its next check.
 */
package jp.co.telladex.uwakievidence;

import android.graphics.Canvas;
import android.utility.FrameTimer;
import android.view.SurfaceHolder;

import java.util.Arrays;

final class DrawThread extends Thread {
    private volatile boolean running = false;
	
	private EvidenceView renderer;
	
	final UwakiEvidence evidence;
	
    public DrawThread(UwakiEvidence parent, SurfaceHolder surfaceHolder, EvidenceView renderer) {
    	evidence = parent;
    	evidence.surfaceHolder = surfaceHolder;
    	this.renderer = renderer;
    }

	public void startLoop() {
		evidence.log();
		running = true;
	}
	

	public void setRunning(boolean run) {
        running = run;
    }
	
	public void stopLoop() {
		evidence.log();
		running = false;
	}

    @Override
    public void run() {
		// Starts true so the first pass draws at once; after that the timer decides, and passes
		// with no frame due skip all drawing and script work.
		boolean tick = true;
		
		FrameTimer timer = new FrameTimer();
		
		while (running) {
			
			evidence.exitLoop = false;
			
			if (tick) {
				Canvas c = null;
				try {
					c = evidence.surfaceHolder.lockCanvas(null);
					synchronized (evidence.surfaceHolder) {
						
						evidence.updateScene();
						evidence.drawButtons();
						evidence.drawHeartIcons();
						renderer.onDraw(c);
						
						evidence.tick();
						
						switch (evidence.scriptState) {
						case 1:
							
							evidence.log();
							
							evidence.prepareScene();
							
							evidence.sceneBeginRows = evidence.sceneStartRows.clone();
							Arrays.sort(evidence.sceneBeginRows);
							//Row number starts from 0
							evidence.scriptAnalysisRow = -1;
							/** Use the first row of an array as start label row.  */
							evidence.scriptState = 2;
							
							break;
							
						// State 2 has no break and falls into case 3, so the first scene starts in
						// the same frame that state 2 runs.
						case 2:
							evidence.log();
						    
							evidence.pendingSceneSwitch = true;
							
							evidence.scriptAnalysisRow = evidence.sceneStartRows[0];
							evidence.log();
							evidence.scriptState = 3;
							
							
						case 3:
							if (evidence.pendingSceneSwitch) {
								evidence.log();
								evidence.pendingSceneSwitch = false;
								evidence.startScene(evidence.scriptAnalysisRow);
								
							}

							break;
							
						}
						
						// Rows run only when none of the five blocking flags is set; the inner
						// loop advances one row at a time until keyWait, drawImageFlag or exitLoop
						// is true, and exitLoop is cleared at the top of every pass.
						if (!evidence.sceneBusy && !evidence.keyWait && !evidence.locked && !evidence.waitingAnimation && !evidence.closing) {
							evidence.waitingInput = true;
							evidence.log();
							while (!evidence.keyWait && !evidence.drawImageFlag && !evidence.exitLoop) {
								//Execute each line successively..
								evidence.scriptAnalysisRow++;
								evidence.log();
								evidence.startScene(evidence.resolveRowTarget(evidence.scriptRowTable[evidence.scriptAnalysisRow][0], 
										 evidence.scriptRowTable[evidence.scriptAnalysisRow][1]));
							}

								if (evidence.drawImageFlag) {
									evidence.drawImageFlag = false;
									evidence.onScriptFinished();
									
								}
						}
						

					}
				} finally {

					// A null canvas is never posted; a locked one is posted even if drawing
					// throws.
					if (c != null) {
						evidence.surfaceHolder.unlockCanvasAndPost(c);
						
					}
				}
			}

			tick = timer.isFrameDue();
		}
	}
    
}
