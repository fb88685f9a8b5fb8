/*
 * Makes the difficulty screen the click listener of its buttons, leaving the hard and insane
 * buttons unbound on small screens; being a Runnable, it can be posted to run after the layout
 * exists.
 */
package pelnenia.games.connectorlite;

final class MenuButtonBinder implements Runnable {
	
	private DifficultyActivity activity;
	
	MenuButtonBinder(final DifficultyActivity menuActivity){activity=menuActivity;}
	
	@Override
	public final void run(){
		activity.findViewById(R.id.btn_easy).setOnClickListener(activity);
		activity.findViewById(R.id.btn_medium).setOnClickListener(activity);
		if(!activity.assets.isSmallScreen()){
			activity.findViewById(R.id.btn_hard).setOnClickListener(activity);
			activity.findViewById(R.id.btn_insane).setOnClickListener(activity);
		}
		activity.findViewById(R.id.btn_share).setOnClickListener(activity);
		activity.findViewById(R.id.btn_about).setOnClickListener(activity);
	}
}
