/*
 * Tests Board and Cell with the real game assets and sound effects. It covers the solved check,
 * the quarter turn of the ports, touches that turn, select and swap pieces, and a full play of all
 * six shipped levels. Boards are built by hand from cells whose four ports are given as letters,
 * or loaded through LevelParser. Touches are turned into screen coordinates from GameAssets so
 * that they land in the middle of a cell. Effects are counted on the shadow of SoundManager's
 * pool. Two GameStateMachine objects, one idle and one selecting, decide how each touch is read.
 */
package pelnenia.games.connectorlite.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import pelnenia.games.connectorlite.Device;
import pelnenia.games.connectorlite.R;
import pelnenia.games.connectorlite.game.GameStateMachine;
import pelnenia.games.connectorlite.game.LevelParser;
import pelnenia.games.connectorlite.kind.BlueKind;
import pelnenia.games.connectorlite.kind.EmptyKind;
import pelnenia.games.connectorlite.kind.GreenKind;
import pelnenia.games.connectorlite.kind.RedKind;
import pelnenia.games.connectorlite.kind.TileKind;
import pelnenia.games.connectorlite.sound.SoundManager;
import pelnenia.games.connectorlite.sprite.AxisSprite;
import pelnenia.games.connectorlite.sprite.ConnectorSprite;
import pelnenia.games.connectorlite.sprite.EmptySprite;
import pelnenia.games.connectorlite.sprite.PieceSprite;
import pelnenia.games.connectorlite.ui.GameAssets;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    private final GameAssets assets = GameAssets.getInstance();
    private final GameStateMachine idle = new GameStateMachine();
    private final GameStateMachine selecting = new GameStateMachine();
    private ShadowSoundPool pool;

    @Before
    public void load() throws Exception {
        // The game's own loading, as in LoadTask, then the effects that a game screen loads.
        Device.load();
        SoundManager.getInstance().prepareIngameMusic((short) 0);
        pool = shadowOf((SoundPool) Device.field(SoundManager.getInstance(), "soundPool"));
        idle.reset();
        selecting.setSelecting();
    }

    /**
     * Maps a port letter to its colour kind. Any letter other than G, R or B, '.' included, gives
     * an empty kind.
     */
    private static TileKind kind(char name) {
        switch (name) {
            case 'G': return new GreenKind();
            case 'R': return new RedKind();
            case 'B': return new BlueKind();
            default: return new EmptyKind();
        }
    }

    /** A piece as the level files give it: ports north, east, south and west, '.' for none. */
    private static Cell piece(int row, int column, String ports, boolean switchable) {
        // attachPort is called in north, east, south, west order, which fixes which letter becomes
        // which port, as the getTopPort to getLeftPort checks read them back.
        Cell cell = new Cell((short) row, (short) column, switchable);
        cell.attachPort(new PieceSprite(kind(ports.charAt(0))));
        cell.attachPort(new ConnectorSprite(kind(ports.charAt(1))));
        cell.attachPort(new EmptySprite(kind(ports.charAt(2))));
        cell.attachPort(new AxisSprite(kind(ports.charAt(3))));
        return cell;
    }

    private static Board board(Cell... cells) {
        Board board = new Board();
        // placeCell takes the column before the row, the reverse of the Cell constructor.
        for (Cell cell : cells) board.placeCell(cell, cell.getCol(), cell.getRow());
        // buildWires and then buildBounds run once, after every cell is placed, so both see the
        // whole board.
        board.buildWires();
        board.buildBounds();
        return board;
    }

    private boolean touch(Board board, int row, int column, GameStateMachine state) {
        // The board is taken as six cells across, and y also starts from the left offset. Example:
        // a board width of 600 gives a cell size of 100, so row 2, column 1 lands at x = offset +
        // 150 and y = offset + 250.
        int size = assets.getBoardWidth() / 6;
        return board.handleTouch(assets.getLeftOffset() + column * size + size / 2, assets.getLeftOffset() + row * size + size / 2, state);
    }

    /**
     * Counts every playback of the resource since setUp, so the tests compare running totals.
     */
    private int played(int sound) {
        return pool.getResourcePlaybacks(sound).size();
    }

    @Test
    public void solvedOnlyWhenEveryLinkedPortMeetsALinkedPortOfItsColour() {
        // Only the first board is solved: its green east port meets the neighbour's green west
        // port. The others fail on a red partner, on a green partner that faces north, and on a
        // lone port pointing off the board at the top-left or the bottom-right corner.
        assertTrue(board(piece(2, 2, ".G..", false), piece(2, 3, "...G", false)).isSolved());
        assertFalse(board(piece(2, 2, ".G..", false), piece(2, 3, "...R", false)).isSolved());
        assertFalse(board(piece(2, 2, ".G..", false), piece(2, 3, "G...", false)).isSolved());
        assertFalse(board(piece(0, 0, "G...", false)).isSolved());
        assertFalse(board(piece(5, 5, ".G..", false)).isSolved());
    }

    @Test
    public void rotationTurnsThePortsAQuarterClockwiseUnlessAllFourAreAlike() {
        Cell cell = piece(2, 2, "GR.B", false);
        // One clockwise quarter turn moves each port to the next side, so "GR.B" becomes "BGR.":
        // the blue port from the west comes to the north.
        cell.rotatePorts();
        assertTrue(cell.getTopPort().getKind() instanceof BlueKind);
        assertTrue(cell.getRightPort().getKind() instanceof GreenKind);
        assertTrue(cell.getBottomPort().getKind() instanceof RedKind);
        assertTrue(cell.getLeftPort().getKind() instanceof EmptyKind);
        assertEquals(1, played(R.raw.sound_rotate_piece));
        Cell alike = piece(2, 2, "GGGG", false);
        // Four like ports leave the count at 1, so no rotate effect plays when a turn would change
        // nothing.
        alike.rotatePorts();
        assertEquals(1, played(R.raw.sound_rotate_piece));
    }

    @Test
    public void touchesTurnSelectSwapAndDeselectSwitchablePiecesAndMissesDoNothing() {
        // Each row pairs a switchable piece with a fixed neighbour of the other colour, so the
        // board is solved only by swapping the two switchable pieces, blue for red.
        Board board = board(piece(2, 1, ".B..", true), piece(2, 2, "...R", false),
                piece(4, 1, ".R..", true), piece(4, 2, "...B", false));
        // A touch two pixels past the board's right edge is a miss and returns false, as does a
        // touch on the empty cell (0,0).
        assertFalse(board.handleTouch(assets.getLeftOffset() + assets.getBoardWidth() + 2, 20, idle));
        assertFalse(touch(board, 0, 0, idle));
        // A fixed piece is not selected; a tap then turns a switchable piece instead of swapping.
        touch(board, 2, 2, selecting);
        assertEquals(0, played(R.raw.sound_select_piece));
        // Selecting the same piece twice deselects it.
        touch(board, 2, 1, selecting);
        touch(board, 2, 1, selecting);
        // There is one select effect only: the second touch on the same piece deselects it without
        // a sound.
        assertEquals(1, played(R.raw.sound_select_piece));
        // In the idle state each tap turns the switchable piece at (4,1) and returns true. After
        // four quarter turns its red port points east again, so the board is still unsolved.
        for (int turn = 0; turn < 4; turn++) assertTrue(touch(board, 4, 1, idle));
        assertEquals(4, played(R.raw.sound_rotate_piece));
        assertFalse(board.isSolved());
        // Selecting (2,1) and then tapping (4,1) while idle swaps the two pieces. That plays the
        // switch effect once and leaves blue beside blue and red beside red.
        touch(board, 2, 1, selecting);
        assertTrue(touch(board, 4, 1, idle));
        assertEquals(1, played(R.raw.sound_switch_piece));
        assertTrue(board.isSolved());
    }

    @Test
    public void everyLevelOfBothFilesIsUnsolvedAsLoadedAndPlaysToCompletion() {
        // Each move: row, column, and 0 for a tap or the row and column of a piece to swap with.
        int[][][][] moves = {
            {{{2, 2, 0}, {2, 3, 0}}, {{1, 2, 0}, {2, 2, 0}, {3, 2, 0}},
             {{2, 2, 0}, {2, 3, 0}, {2, 3, 0}, {3, 2, 0}, {3, 3, 0}, {3, 3, 0}, {3, 3, 0}}},
            {{{2, 1, 4, 1}}, {{1, 1, 3, 3}, {1, 1, 0}, {1, 1, 0}, {1, 1, 0}, {3, 3, 0}},
             {{2, 2, 4, 2}, {2, 2, 0}, {2, 4, 4, 4}, {2, 4, 0}}}};
        for (short difficulty = 0; difficulty < 2; difficulty++) {
            for (int level = 1; level <= 3; level++) {
                Board board = new Board();
                // playLevel must return the id asked for, and each level must start unsolved so
                // that the moves do real work.
                assertEquals(level, LevelParser.getInstance().playLevel(difficulty, level, board));
                assertFalse(board.isSolved());
                // Moves are indexed by difficulty, then by level minus 1. A three-number move is a
                // tap while idle. A four-number move, such as {2, 1, 4, 1}, touches (2,1) while
                // selecting and then (4,1) while idle, which is the swap shown above. Every move
                // must report its touch as handled.
                for (int[] move : moves[difficulty][level - 1]) {
                    if (move.length == 4) touch(board, move[0], move[1], selecting);
                    assertTrue(touch(board, move.length == 4 ? move[2] : move[0], move.length == 4 ? move[3] : move[1], idle));
                }
                assertTrue("difficulty " + difficulty + " level " + level, board.isSolved());
            }
        }
    }
}
