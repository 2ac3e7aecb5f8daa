/*
 * Immutable outcome of one planning check; AanleverplanningValidator fills the message and detail
 * only for NOT_EXPECTED and TECHNICAL_PROBLEM and leaves them null otherwise.
 */
package nl.dorvolio.zorgttp.pvm.services.dis;

/**
 * The outcome of checking a delivery against the aanleverplanning.
 */
public class AanleverplanningResult {

    public enum Status {
        EXPECTED, NOT_EXPECTED, TECHNICAL_PROBLEM, OFFLINE_PVM
    }

    private final Status status;
    private final String errorMessage;
    /**
     * For a technical problem this holds the exception's toString; for an unexpected delivery it
     * holds the file name after a prefix.
     */
    private final String errorDetail;

    public AanleverplanningResult(Status status, String errorMessage, String errorDetail) {
        this.status = status;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    public Status getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
