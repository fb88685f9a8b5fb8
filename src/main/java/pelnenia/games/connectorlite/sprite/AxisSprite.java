/*
 * Sprite that only sets its kind; its bitmap stays null until updateBitmap.
 */
package pelnenia.games.connectorlite.sprite;

import pelnenia.games.connectorlite.kind.TileKind;

public final class AxisSprite extends Sprite {

    public AxisSprite(TileKind kind) {
        this.kind = kind;
    }
}
