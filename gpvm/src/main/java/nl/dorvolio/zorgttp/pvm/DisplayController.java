package nl.dorvolio.zorgttp.pvm;

/**
 * Shows messages of a run to its user.
 */
public interface DisplayController {

    void showGenericError(String message, String detail);
}
