/*
 * Counts the runs of a TimerTask while GameScreen.running is set; Ball's resetStats clears the
 * count between levels.
 */
package unnamed;

import java.util.TimerTask;

public final class FrameTicker extends TimerTask {
    
    private int	ticks;
    
    
    public FrameTicker(int ticks) {
        this.ticks = ticks;
    }
    
    public final int getTicks() {
        return this.ticks;
    }
    
    public final void resetTicks() {
        this.ticks = 0;
    }

    public final void run() {
        if (GameScreen.running) this.ticks++;
    }
}
