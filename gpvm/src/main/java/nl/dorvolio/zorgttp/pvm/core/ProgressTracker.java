package nl.dorvolio.zorgttp.pvm.core;

/**
 * Tells whether a run has finished.
 */
public class ProgressTracker {

    private boolean finished;

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }
}
