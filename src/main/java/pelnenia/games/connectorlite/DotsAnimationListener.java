/*
 * Animates the loading text's trailing dots: each start of the listened animation adds a dot or
 * wraps back to one, and each end replays the owner's fade-out from its start.
 */
package pelnenia.games.connectorlite;

import android.view.animation.Animation;

final class DotsAnimationListener implements Animation.AnimationListener{

	private LogoActivity owner;
	
	DotsAnimationListener(final LogoActivity logo){owner=logo;}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		owner.fadeOutAnim.reset();
		owner.loadingText.startAnimation(owner.fadeOutAnim);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {
		if(++owner.frame<3){
			owner.loadingText.append(".");
		}else{
			owner.frame=0;
			owner.loadingText.setText("loading.");
		}
	}

}
