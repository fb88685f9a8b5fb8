/*
 * Tile colour that matches only GreenKind, checked with instanceof, not identity.
 */
package pelnenia.games.connectorlite.kind;

public final class GreenKind extends TileKind {

    @Override
    public final boolean matches(TileKind kind) {
        return kind instanceof GreenKind;
    }
}
