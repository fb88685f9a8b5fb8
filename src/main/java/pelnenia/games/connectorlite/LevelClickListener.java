/*
 * Starts GameActivity for a tapped level at the current difficulty. The first entry is always
 * open; any later entry opens only if the save manager reports its position completed at that
 * difficulty, and a blocked tap just shows a toast.
 */
package pelnenia.games.connectorlite;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class LevelClickListener implements AdapterView.OnItemClickListener{

	private LevelSelectActivity activity;
	
	LevelClickListener(final LevelSelectActivity menuActivity){activity=menuActivity;}

	@Override
	public final void onItemClick(final AdapterView<?> parent,final View view,final int position,final long id){
		activity.unlocked=true;
		if(position>=0){
			if(position>0){
				if(!activity.saveManager.isCompleted(activity.assets.getDifficulty(),position))activity.unlocked=false;
			}
			
			if(activity.unlocked){
				Intent intent = new Intent(activity.getBaseContext(), GameActivity.class);
				intent.putExtra("difficulty", activity.assets.getDifficulty());
				// Zero-based position to one-based level id: entry 0 starts level 1.
				intent.putExtra("level_id", position+1);
				
				activity.startActivity(intent);
			}else{
				Toast.makeText(activity, "Level blocked!", Toast.LENGTH_SHORT).show();

			}
		}
	}
}
