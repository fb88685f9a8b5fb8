/*
 * Level list for one difficulty. The difficulty from the launching intent is stored in GameAssets,
 * a LevelAdapter fills the grid, and clicks go to LevelClickListener. Returning to the screen
 * redraws the grid cells, and menu music follows the same start, resume and stop pattern as the
 * other menus. If GameAssets reports a pause when the screen starts, the pause is resumed and the
 * upgrade screen opens.
 */
package pelnenia.games.connectorlite;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.GridView;

import pelnenia.games.connectorlite.sound.SoundManager;
import pelnenia.games.connectorlite.game.SaveManager;
import pelnenia.games.connectorlite.ui.GameAssets;
import pelnenia.games.connectorlite.ui.LevelAdapter;

public class LevelSelectActivity extends Activity
{
    GameAssets assets;
    SaveManager saveManager;
    private SoundManager soundManager;

    boolean unlocked;

    private String statusText = "";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB && Integer.valueOf(Build.VERSION.SDK) <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            setTheme(android.R.style.Theme);
        }
        assets = GameAssets.getInstance();
        saveManager = SaveManager.getInstance();
        // The launching intent must carry an int "difficulty" extra. A missing key reads as 0, and
        // the value is narrowed to short and stored as the difficulty.
        assets.setDifficulty((short) this.getIntent().getExtras().getInt("difficulty"));

        this.setContentView(R.layout.ui_level_select);
        GridView gridView = (GridView) findViewById(R.id.gridview_levels);
        gridView.setAdapter(new LevelAdapter(this));
        gridView.setOnItemClickListener(new LevelClickListener(this));
        this.soundManager = SoundManager.getInstance();
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
        GridView gridView = (GridView)findViewById(R.id.gridview_levels);
        // invalidateViews redraws the visible cells with the existing adapter, so level state that
        // changed while away shows on return.
        gridView.invalidateViews();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Music starts only if it is silent, so coming back does not restart a track that is
        // already playing.
        if(!soundManager.isMenuMusicPlaying()) soundManager.playMenuMusic();        
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        soundManager.suppressNextPause();
        // When GameAssets reports a pause, this start calls resume() on it first and then opens
        // the upgrade screen on top of this list.
        if(assets.isPaused())
        {
            assets.resume();
            startActivity(new Intent(getBaseContext(), UpgradeActivity.class));
        }        
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        soundManager.pauseMenuMusic();
    }
}
