/*
 * Tile colour that matches only YellowKind, checked with instanceof, not identity.
 */
package pelnenia.games.connectorlite.kind;

public final class YellowKind extends TileKind {

    @Override
    public final boolean matches(TileKind kind) {
        return kind instanceof YellowKind;
    }
}
