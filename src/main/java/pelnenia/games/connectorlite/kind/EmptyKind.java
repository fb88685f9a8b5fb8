/*
 * Kind of an unfilled tile; sprites of this kind are never drawn.
 */
package pelnenia.games.connectorlite.kind;

public final class EmptyKind extends TileKind {

    @Override
    public final boolean matches(TileKind kind) {
        return kind instanceof EmptyKind;
    }
}
