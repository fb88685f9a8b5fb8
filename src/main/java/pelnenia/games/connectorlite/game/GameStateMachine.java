package pelnenia.games.connectorlite.game;

/**
 * Tracks the current state with one step of history. previousState is recorded by hold, pause and
 * suspend, and savedState covers a suspend made during a pause.
 */
public final class GameStateMachine {
	
	private short state;
	private short previousState;
	private short savedState;
	
	public GameStateMachine() {
		state = STATE_STARTING;
		// resume returns here from DONE if no hold, pause or suspend happened first.
		previousState = STATE_IDLE;
	}
	
	private static final short STATE_IDLE = 1;
	private static final short STATE_SUSPENDED = 3;
	private static final short STATE_STARTING = 4;
	private static final short STATE_HOLDING = 5;
	private static final short STATE_DONE = 6;
	private static final short STATE_FINISHED = 7;
	private static final short STATE_DISABLED = 8;
	private static final short STATE_CANCELLED = 9;
	private static final short STATE_PAUSED = 10;
	
	/**
	 * Only distinctness matters for these values.
	 */
	private static final short STATE_SELECTING = 2;	
	
	public final void setIdle() {
		state = STATE_IDLE;
	}
	
	public final void setFinished() {
		state = STATE_FINISHED;
	}
	
	/**
	 * A pause already used previousState for the state before it, so that state is kept in
	 * savedState before being overwritten. For example, SELECTING, then pause, suspend and resume,
	 * yields PAUSED with SELECTING as previous again.
	 */
	public final void suspend() {
		if (isPaused()) {	
			savedState = previousState;
		}
		previousState = state;
		state = STATE_SUSPENDED;
	}
	
	public final void resume() {
		// Only these four states can be resumed. From any other state this does nothing.
		if (isSuspended() || isHolding() || isDone() || isPaused()) {
			state = previousState;
			// Checked after restoring, so it holds only when returning to a suspended pause.
			if (isPaused()) {
				previousState = savedState;
			}
		}
	}
	
	public final void reset() {
		state = STATE_IDLE;
	}
	
	public final void setSelecting() {
		state = STATE_SELECTING;
	}
	
	public final void setDisabled() {
		state = STATE_DISABLED;
	}
	
	public final boolean isSuspended() {
		return state == STATE_SUSPENDED;
	}
	
	public final boolean isFinished() {
		return state == STATE_FINISHED;
	}
	
	public final boolean isIdle() {
		return state == STATE_IDLE;
	}
	
	public final boolean isSelecting() {
		return state == STATE_SELECTING;
	}
	
	public final boolean isStarting() {
		return state == STATE_STARTING;
	}
	
	public final boolean isHolding() {
		return state == STATE_HOLDING;
	}
	
	public final boolean isDone() {
		return state == STATE_DONE;
	}
	
	public final boolean isPaused() {
		return state == STATE_PAUSED;
	}
	
	public final boolean isCancelled() {
		return state == STATE_CANCELLED;
	}
	
	public final boolean isDisabled() {
		return state == STATE_DISABLED;
	}
	
	public final void hold() {
		previousState = state;
		state = STATE_HOLDING;
	}
	
	public final void setDone() {
		state = STATE_DONE;
	}
	
	public final void setCancelled() {
		state = STATE_CANCELLED;
	}
	
	public final void setPaused() {
		previousState = state;
		state = STATE_PAUSED;
	}
}
