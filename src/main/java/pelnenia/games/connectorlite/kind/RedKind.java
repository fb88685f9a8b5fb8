/*
 * Tile colour that matches only RedKind, checked with instanceof, not identity.
 */
package pelnenia.games.connectorlite.kind;

public final class RedKind extends TileKind {

    @Override
    public final boolean matches(TileKind kind) {
        return kind instanceof RedKind;
    }
}
