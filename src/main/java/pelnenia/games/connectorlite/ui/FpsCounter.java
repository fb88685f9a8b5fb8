/*
 * Counts frames in one-second windows and keeps the last ten per-second counts in a ring. It also
 * exposes the frame period and the frame-skip limit read from GameAssets. reset must run before
 * the first tick, because it allocates the sample array that tick writes into.
 */
package pelnenia.games.connectorlite.ui;

public final class FpsCounter {

    private int fps;
    private int frameMs;
    private int maxFrameSkips;

    private long windowStart   = 0;
    private int  framesThisSecond = 0;
    private long totalFrames   = 1;
    private long pendingTicks  = 1;
    private double[] samples;
    
    
    private long calls          = 1;
    private long sampleIndex    = 0;

    private long lastTime       = 1;

    public FpsCounter(GameAssets assets) {
        fps = assets.getFps();
        // Integer division: at the 30 fps that init sets, a frame lasts 33 ms.
        frameMs = 1000 / fps;
        maxFrameSkips = assets.getMaxFrameSkips();
    }

    public final void tick() {
        framesThisSecond++;
        calls++;
        if (lastTime >= windowStart + 1000) {
            // Slot sampleIndex % 10 is overwritten, so only the last ten windows survive.
            samples[(int) sampleIndex % 10] = framesThisSecond;
            sampleIndex++;
            totalFrames += pendingTicks;
            pendingTicks = 0;
            framesThisSecond = 0;
            lastTime = System.currentTimeMillis();
            windowStart = lastTime;
        }
        // The net effect is to set lastTime to the current time.
        lastTime += System.currentTimeMillis() - lastTime;
    }

    public final void setPendingTicks(long pendingTicks) {
        this.pendingTicks = pendingTicks;
    }

    public final void reset() {
        samples = new double[10];
        for (int index = 0; index < 10; index++) {
            samples[index] = 0;
        }
    }

    public final int getFrameMs() {
        return frameMs;
    }

    public final int getMaxFrameSkips() {
        return maxFrameSkips;
    }

    public final long getPendingTicks() {
        return pendingTicks;
    }
}
