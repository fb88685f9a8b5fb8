/*
 * Base for drawable tiles: a kind, a bitmap that GameAssets picks from that kind, and a screen
 * position. setKind leaves the bitmap as it was, so updateBitmap has to follow it. copyFrom takes
 * the kind and the bitmap but keeps this sprite's own position.
 */
package pelnenia.games.connectorlite.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import pelnenia.games.connectorlite.kind.EmptyKind;
import pelnenia.games.connectorlite.kind.TileKind;
import pelnenia.games.connectorlite.ui.GameAssets;

public abstract class Sprite {

    private Bitmap bitmap;
    protected TileKind kind;
    public int left;
    public int top;
    
    public final void draw(Canvas canvas) {
        // Empty sprites get no bitmap from getSpriteBitmap, so they are skipped instead of drawn.
        if (!(this.kind instanceof EmptyKind)) {
            canvas.drawBitmap(this.bitmap, this.left, this.top, null);
        }
    }

    public final void copyFrom(Sprite sprite) {
        this.kind = sprite.kind;
        this.bitmap = sprite.bitmap;
    }

    public final void updateBitmap(GameAssets assets) {
        this.bitmap = assets.getSpriteBitmap(this);
    }

    public final boolean isFilled() {
        return !(this.kind instanceof EmptyKind);
    }

    public final boolean matches(TileKind kind) {
        return this.kind.matches(kind);
    }

    public final TileKind getKind() {
        return this.kind;
    }

    public final void setKind(TileKind kind) {
        this.kind = kind;
    }
}
