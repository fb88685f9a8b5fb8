/*
 * Supplies one grid cell per level of the current difficulty. Each cell is labelled with its
 * one-based number and backed by a green star, a red star or a padlock drawable from GameAssets,
 * chosen from the completion records in SaveManager.
 */
package pelnenia.games.connectorlite.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pelnenia.games.connectorlite.R;
import pelnenia.games.connectorlite.game.LevelParser;
import pelnenia.games.connectorlite.game.SaveManager;

public final class LevelAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private LevelParser levelParser;
    private GameAssets assets;
    private SaveManager saveManager;

    public LevelAdapter(Context context) {
        this.context = context;
        this.assets  = GameAssets.getInstance();
        saveManager  = SaveManager.getInstance();
        levelParser  = LevelParser.getInstance();
    }

    /**
     * One cell per level that LevelParser counts for the current difficulty.
     */
    @Override
    public final int getCount() {
        return levelParser.countLevels(assets.getDifficulty());
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // State codes: 0 is completed (green star), 2 is playable but not completed (red star),
        // and 1 is locked (padlock).
        int levelState = 2;

        if (this.saveManager.isCompleted(this.assets.getDifficulty(),
                                        position + 1)) {
            levelState = 0;
        } else if (position > 0 && !this.saveManager.isCompleted(this.assets.getDifficulty(),
                                                               position)){
            levelState = 1;
        }

        // A recycled cell is reused as it is; a new one is inflated, which requires the context to
        // be an Activity.
        if (view == null) {
            this.inflater = ((Activity) this.context).getLayoutInflater();
            view = this.inflater.inflate(R.layout.level_item, null);
        }

        final TextView textView = ((TextView) view.findViewById(R.id.icon_text));
        // Positions start at 0 and labels at 1.
        textView.setText(position + 1 + "");
        final ImageView imageView = (ImageView)
                view.findViewById(R.id.img_background_level_item);

        Drawable drawable = null;

        if (levelState == 1) {
            drawable = this.assets.getPadlock();
        } else {
            if (levelState == 0) {
                drawable = this.assets.getGreenStar();
            } else {
                drawable = this.assets.getRedStar();
            }
        }

        imageView.setBackgroundDrawable(drawable);

        return view;
    }
}
