package nl.dorvolio.zorgttp.pvm;

/**
 * A technical failure that stops a run, as opposed to a validation error in the delivery.
 */
public class TechErrorException extends Exception {

    public TechErrorException(String message) {
        super(message);
    }

    public TechErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
