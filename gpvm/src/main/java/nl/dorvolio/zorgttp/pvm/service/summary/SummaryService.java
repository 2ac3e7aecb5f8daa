package nl.dorvolio.zorgttp.pvm.service.summary;

/**
 * Makes the summary of a run.
 */
public class SummaryService {
}
