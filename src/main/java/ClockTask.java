/*
 * When run, dismisses the owner's splash through SplashCanvas, but only while the owner still
 * reports a timer.
 */
import java.util.TimerTask;

class ClockTask extends TimerTask {

    private final SplashCanvas owner;

    ClockTask(SplashCanvas owner) {
        this.owner = owner;
    }

    public void run() {
        if (SplashCanvas.getTimer(owner) != null) {
            SplashCanvas.dismissSplash(owner);
        }
    }
}
