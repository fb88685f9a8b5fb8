/*
 * Base for tile kinds; each subclass's matches accepts only its own class.
 */
package pelnenia.games.connectorlite.kind;

public abstract class TileKind {

    public abstract boolean matches(TileKind kind);
}
