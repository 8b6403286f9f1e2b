/*
 * Runnable that, when run, asks the parent of the listener's handler to remove the banner view.
 */
package jp.co.telladex.uwakievidence;

final class DeferredFinishTask implements Runnable { 
	final FadeAnimationListener listener;
	

    DeferredFinishTask(FadeAnimationListener call) {
    	listener = call;
    }
    
    public void run()
	{
    	listener.handler.evidence.removeBannerView();
	}
}
