package nl.dorvolio.zorgttp.pvm.util;

/**
 * The settings that a run may change.
 */
public class PropertiesUtil {

    private boolean pvgTryToSend = true;

    public void setPvgTryToSend(boolean pvgTryToSend) {
        this.pvgTryToSend = pvgTryToSend;
    }

    public boolean isPvgTryToSend() {
        return pvgTryToSend;
    }
}
