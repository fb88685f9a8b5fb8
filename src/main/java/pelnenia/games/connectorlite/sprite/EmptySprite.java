/*
 * Sprite that only sets its kind; its bitmap stays null until updateBitmap.
 */
package pelnenia.games.connectorlite.sprite;

import pelnenia.games.connectorlite.kind.TileKind;

public final class EmptySprite extends Sprite {

    public EmptySprite(TileKind kind) {
        this.kind = kind;
    }
}
