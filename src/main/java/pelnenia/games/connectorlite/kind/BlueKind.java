/*
 * Tile colour that matches only BlueKind, checked with instanceof, not identity.
 */
package pelnenia.games.connectorlite.kind;

public final class BlueKind extends TileKind {

    @Override
    public final boolean matches(TileKind kind) {
        return kind instanceof BlueKind;
    }
}
