/*
 * Traces the filters. With a limit of 2 and IGNORED on the ignore list, the types A, IGNORED, C,
 * A, A leave [A, C, A]. Lifting the limit lets a fourth A in, and a reversed type sort puts C
 * first while the stable sort keeps the A errors in their added order.
 */
package nl.dorvolio.zorgttp.pvm.reporting;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import nl.zorgttp.pseudonym.hash.validation.ValidationDescription;

class DefaultProcessingResultTest {

    @Test
    void keepsErrorsByIgnoreListAndMaximumPerTypeInTheSortersOrder() {
        final DefaultProcessingResult result = new DefaultProcessingResult(List.of("IGNORED"));
        result.setMaxSameTypeError(2);
        for (String type : List.of("A", "IGNORED", "C", "A", "A")) {
            result.addErrorDesc(new ValidationDescription(type, type));
        }
        assertEquals("[A, C, A]", types(result));
        result.setMaxSameTypeError(0);
        result.addErrorDesc(new ValidationDescription("A", "A"));
        result.setErrorSorter(Comparator.comparing(ValidationDescription::getType).reversed());
        assertEquals("[C, A, A, A]", types(result));
    }

    private static String types(DefaultProcessingResult result) {
        return result.getErrors().stream().map(ValidationDescription::getType).collect(Collectors.toList()).toString();
    }
}
