/*
 * Unit tests of GameStateMachine's suspend and resume. Resume must restore the state held before
 * the suspend, and from a state that was never suspended it must change nothing. A pause that is
 * then suspended must unwind one level per resume.
 */
package pelnenia.games.connectorlite.game;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameStateMachineTest {

    @Test
    public void resumeReturnsToTheStateBeforeSuspendAndOnlyFromResumableStates() {
        GameStateMachine state = new GameStateMachine();
        state.reset();
        // Straight after reset, resume has nothing to go back to, so the state stays idle.
        state.resume();
        assertTrue(state.isIdle());
        state.suspend();
        state.resume();
        assertTrue(state.isIdle());
        state.setDone();
        state.suspend();
        state.resume();
        assertTrue(state.isDone());
    }

    @Test
    public void aSuspendWhilePausedComesBackToThePausePanelAndThenToThePlayBeforeIt() {
        GameStateMachine state = new GameStateMachine();
        state.setSelecting();
        state.setPaused();
        state.suspend();
        state.resume();
        assertTrue(state.isPaused());
        state.resume();
        assertTrue(state.isSelecting());
    }
}
