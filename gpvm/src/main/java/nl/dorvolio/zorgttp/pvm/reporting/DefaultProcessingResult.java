package nl.dorvolio.zorgttp.pvm.reporting;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import nl.dorvolio.zorgttp.pvm.ProcessingResult;
import nl.zorgttp.pseudonym.hash.validation.ValidationDescription;

/**
 * Keeps the errors of a run, less those of an ignored type and those over the maximum per type
 * (0: no limit), in the sorter's order (none: the order added).
 */
public class DefaultProcessingResult implements ProcessingResult {

    private final List<String> errorIgnoreList;
    private final List<ValidationDescription> errors = new ArrayList<>();
    private int maxSameTypeError;
    private Comparator<ValidationDescription> errorSorter;

    public DefaultProcessingResult(List<String> errorIgnoreList) {
        this.errorIgnoreList = errorIgnoreList;
    }

    public void setMaxSameTypeError(int maxSameTypeError) {
        this.maxSameTypeError = maxSameTypeError;
    }

    public void setErrorSorter(Comparator<ValidationDescription> errorSorter) {
        this.errorSorter = errorSorter;
    }

    @Override
    public void addErrorDesc(ValidationDescription errorDesc) {
        // Ignored types are dropped before the limit is checked, so they never use up a type's
        // allowance.
        if (errorIgnoreList.contains(errorDesc.getType())) {
            return;
        }
        // Counts the stored errors of the same type on each call. With a maximum of 2, the third
        // "A" sees a count of 2 and is dropped. Changing the maximum later affects only later
        // additions.
        if (maxSameTypeError > 0
                && errors.stream().filter(e -> e.getType().equals(errorDesc.getType())).count() >= maxSameTypeError) {
            return;
        }
        errors.add(errorDesc);
    }

    @Override
    public List<ValidationDescription> getErrors() {
        // Sorting a copy leaves the stored order untouched, so a sorter set or cleared later still
        // works from the order added. List.sort is stable, so equal errors keep that order.
        final List<ValidationDescription> sorted = new ArrayList<>(errors);
        if (errorSorter != null) {
            sorted.sort(errorSorter);
        }
        return sorted;
    }
}
