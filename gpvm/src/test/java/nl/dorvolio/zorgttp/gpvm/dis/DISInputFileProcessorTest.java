/*
 * Drives DISInputFileProcessor end to end in a temporary directory, wired the way GPVMMain wires
 * it. It checks exit codes, output.xml, the shared wizard and progress state and the PVG send
 * flag. Each test builds its processors through one helper, so the wizard state, progress tracker,
 * properties and list of shown messages are shared by all processors within a test and carry over
 * between calls.
 */
package nl.dorvolio.zorgttp.gpvm.dis;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static nl.dorvolio.zorgttp.pvm.AppExitCode.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nl.dorvolio.zorgttp.pvm.DisplayController;
import nl.dorvolio.zorgttp.pvm.TechErrorException;
import nl.dorvolio.zorgttp.pvm.core.ProgressTracker;
import nl.dorvolio.zorgttp.pvm.core.WorkingDirService;
import nl.dorvolio.zorgttp.pvm.gui.WizardState;
import nl.dorvolio.zorgttp.pvm.service.preprocessor.impl.dis.DisPakbonValidator;
import nl.dorvolio.zorgttp.pvm.services.dis.AanleverplanningValidator;
import nl.dorvolio.zorgttp.pvm.util.PropertiesUtil;

class DISInputFileProcessorTest {

    /**
     * Holds an escaped ampersand and a non-ASCII letter, so the copy can be checked for both
     * escaping and encoding.
     */
    private static final String DELIVERY = "<dis><record id=\"1\">a &amp; b é</record></dis>";

    @TempDir
    Path dir;
    private final WizardState wizardState = new WizardState();
    private final ProgressTracker progressTracker = new ProgressTracker();
    private final PropertiesUtil propertiesUtil = new PropertiesUtil();
    private final List<String> shown = new ArrayList<>();
    /**
     * Keeps only the message part of each display call, in order.
     */
    private final DisplayController dc = (message, detail) -> shown.add(message);

    /**
     * Writes the delivery as delivery.xml, overwriting any earlier one, and turns the planning
     * check on.
     */
    private DISInputFileProcessor processor(String delivery, String planningUrl) throws IOException {
        wizardState.setSelectedFile(Files.writeString(dir.resolve("delivery.xml"), delivery).toFile());
        final var pakbonValidator = new DisPakbonValidator();
        final var processor = new DISInputFileProcessor();
        processor.setWizardState(wizardState);
        processor.setProgressTracker(progressTracker);
        processor.setWorkingDirService(new WorkingDirService(dir.toFile()));
        processor.setPropertiesUtil(propertiesUtil);
        processor.setPakbonValidator(pakbonValidator);
        processor.setPreProcessors(List.of(pakbonValidator));
        processor.setAanleverplanningValidator(new AanleverplanningValidator(planningUrl));
        processor.setCheckAanleverplanning("true");
        processor.setProcessFilePath("delivery.xml");
        return processor;
    }

    /**
     * A planning with a single name and no line break, given as a file: URI.
     */
    private String planning(String fileName) throws IOException {
        return Files.writeString(dir.resolve("planning.txt"), fileName).toUri().toString();
    }

    @Test
    void plannedDeliveryIsProcessed() throws Exception {
        assertEquals(EXIT_CODE_OK, processor(DELIVERY, planning("delivery.xml")).runProcessingWithReport(dc));
        // The copy must contain the delivery text unchanged, escaping included.
        assertTrue(Files.readString(dir.resolve("output.xml")).contains(DELIVERY));
        assertTrue(propertiesUtil.isPvgTryToSend());
        assertTrue(progressTracker.isFinished());
    }

    @Test
    void unplannedDeliveryOrUnreadablePlanningIsRefused() throws Exception {
        assertEquals(EXIT_CODE_UNEXPECTED_SENDING, processor(DELIVERY, planning("other.xml")).runProcessingWithReport(dc));
        // A refused delivery must leave no output.xml, yet the run is still expected to count as
        // finished.
        assertFalse(Files.exists(dir.resolve("output.xml")));
        assertFalse(wizardState.isPreProcessingSuccess());
        assertEquals("wizard.screen3.aanleverplanning.unexpected", wizardState.getPreProcessingMessageKey());
        assertEquals(5, wizardState.getSendingResult());
        assertEquals(6, wizardState.getValidationResult());
        assertEquals(List.of("The delivery is not in the aanleverplanning"), shown);
        assertTrue(progressTracker.isFinished());

        // A URL to a nonexistent file cannot be read; the test expects the technical-error code to
        // be returned, not a TechErrorException to be thrown.
        assertEquals(EXIT_CODE_TECH_ERR, processor(DELIVERY, dir.toUri() + "none").runProcessingWithReport(dc));
        assertEquals("wizard.screen3.aanleverplanning.problem", wizardState.getPreProcessingMessageKey());
    }

    @Test
    void offlineOrUncheckedDeliveryIsProcessed() throws Exception {
        // With no planning URL the delivery still goes through, but sending to the PVG is expected
        // to be switched off.
        assertEquals(EXIT_CODE_OK, processor(DELIVERY, null).runProcessingWithReport(dc));
        assertFalse(propertiesUtil.isPvgTryToSend());

        // The flag is shared, so it is reset before the next case.
        propertiesUtil.setPvgTryToSend(true);
        final var unchecked = processor(DELIVERY, null);
        // With no check flag the planning is not consulted, so the send flag must stay on.
        unchecked.setCheckAanleverplanning(null);
        assertEquals(EXIT_CODE_OK, unchecked.runProcessingWithReport(dc));
        assertTrue(propertiesUtil.isPvgTryToSend());

        final var withoutProperties = processor(DELIVERY, null);
        // A processor without properties must still run to a successful end.
        withoutProperties.setPropertiesUtil(null);
        assertEquals(EXIT_CODE_OK, withoutProperties.runProcessingWithReport(dc));
    }

    @Test
    void fileToProcessIsTheEntryWhoseWholeNameMatches() throws Exception {
        Files.createDirectories(dir.resolve("in"));
        Files.writeString(dir.resolve("in/dis_2026.xml"), "<dis id=\"2\"/>");
        final var processor = processor(DELIVERY, planning("delivery.xml"));
        processor.setProcessFilePath("in");
        // The entry is picked inside the "in" directory by a regular expression that must match
        // the whole name.
        processor.setProcessFileRegExp("dis_\\d+\\.xml");
        assertEquals(EXIT_CODE_OK, processor.runProcessingWithReport(dc));
        assertTrue(Files.readString(dir.resolve("output.xml")).contains("<dis id=\"2\">"));

        // "dis" matches only part of dis_2026.xml and "x" matches nothing; the test expects both
        // to be refused with a TechErrorException.
        for (String regExp : new String[] {"dis", "x"}) {
            processor.setProcessFileRegExp(regExp);
            assertThrows(TechErrorException.class, () -> processor.runProcessingWithReport(dc));
        }
        processor.setProcessFileRegExp(null);
        // A plain path to a file that does not exist is also expected to give a
        // TechErrorException.
        processor.setProcessFilePath("missing.xml");
        assertThrows(TechErrorException.class, () -> processor.runProcessingWithReport(dc));
    }

    @Test
    void malformedDeliveryReportsThePakbonErrorFirst() throws Exception {
        final var stdout = System.out;
        final var summary = new ByteArrayOutputStream();
        // Standard output is captured because the summary is printed there; it is restored in
        // finally so later tests print normally.
        System.setOut(new PrintStream(summary, true, UTF_8));
        try {
            assertEquals(EXIT_CODE_VALIDATION_ERR, processor("<dis><r></dis>", planning("delivery.xml")).runProcessingWithReport(dc));
        } finally {
            System.setOut(stdout);
        }
        // The summary must list the pakbon error on its own line directly before the XML error;
        // the whole summary is the failure message if the match fails.
        assertTrue(summary.toString(UTF_8).matches("(?s).*\nPAKBON: [^\n]+\nXML: .*"), summary.toString(UTF_8));
    }

    @Test
    void outputIsRawInTheOutputCharSetWhenDefaultOutputIsDisabled() throws Exception {
        final var processor = processor(DELIVERY, planning("delivery.xml"));
        processor.setDefaultOutputEnabled(false);
        // With default output off and ISO-8859-1 set, the test expects the text unescaped and the
        // é encoded in ISO-8859-1.
        processor.setOutputCharSet("ISO-8859-1");
        assertEquals(EXIT_CODE_OK, processor.runProcessingWithReport(dc));
        assertTrue(Files.readString(dir.resolve("output.xml"), ISO_8859_1).contains("a & b é"));
    }
}
