package nl.dorvolio.zorgttp.pvm;

/**
 * The outcome of a run, with the process exit status that stands for it.
 */
public enum AppExitCode {
    EXIT_CODE_OK(0), EXIT_CODE_VALIDATION_ERR(1), EXIT_CODE_TECH_ERR(2), EXIT_CODE_UNEXPECTED_SENDING(3);

    private final int code;

    AppExitCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
