package nl.zorgttp.pseudonym.hash.validation;

/**
 * An error found in a delivery: its type and what is wrong.
 */
public class ValidationDescription {

    private final String type;
    private final String description;

    public ValidationDescription(String type, String description) {
        this.type = type;
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}
