package pelnenia.games.connectorlite;

/**
 * Wraps goBack as a Runnable so it can be posted to a handler.
 */
final class MenuRefreshRunnable implements Runnable {
	
	private DifficultyActivity activity;
	
	MenuRefreshRunnable(final DifficultyActivity menuActivity){activity=menuActivity;}
	
	@Override
	public final void run(){activity.goBack();}

}
