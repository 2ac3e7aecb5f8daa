/*
 * Reads the planning anew on each validate call and compares it with the delivery's file name,
 * returning a status instead of throwing.
 */
package nl.dorvolio.zorgttp.pvm.services.dis;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import nl.dorvolio.zorgttp.pvm.services.dis.AanleverplanningResult.Status;

/**
 * Checks a delivery against the aanleverplanning, which a URL serves as text, one expected file
 * name a line. Without a URL the PVM is offline.
 */
public class AanleverplanningValidator {

    private final String planningUrl;

    public AanleverplanningValidator(String planningUrl) {
        this.planningUrl = planningUrl;
    }

    public AanleverplanningResult validate(File file) {
        // A missing URL is not an error: validation is skipped and reported as offline.
        if (planningUrl == null) {
            return new AanleverplanningResult(Status.OFFLINE_PVM, null, null);
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new URL(planningUrl).openStream(), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Only the file name counts, not its directory. Lines are trimmed but compared
                // case-sensitively: a line " delivery.xml " matches /any/dir/delivery.xml, while
                // "Delivery.xml" does not.
                if (line.trim().equals(file.getName())) {
                    return new AanleverplanningResult(Status.EXPECTED, null, null);
                }
            }
            return new AanleverplanningResult(Status.NOT_EXPECTED, "The delivery is not in the aanleverplanning",
                    "Not expected: " + file.getName());
        } catch (IOException e) {
            // A malformed URL also lands here, since MalformedURLException is an IOException.
            return new AanleverplanningResult(Status.TECHNICAL_PROBLEM, "The aanleverplanning could not be read",
                    e.toString());
        }
    }
}
