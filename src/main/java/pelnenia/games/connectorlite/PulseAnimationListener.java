/*
 * Replays the owner's fade-in on the loading text each time the listened animation ends; reset
 * rewinds it so startAnimation plays it from the beginning, and start and repeat events do
 * nothing.
 */
package pelnenia.games.connectorlite;

import android.view.animation.Animation;

final class PulseAnimationListener implements Animation.AnimationListener{
	
	private LogoActivity owner;
	
	PulseAnimationListener(final LogoActivity logo){owner=logo;}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		/*
		 * Restarts the fade-in animation on the loading text.
		 */
		owner.fadeInAnim.reset();
		owner.loadingText.startAnimation(owner.fadeInAnim);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {}
}
