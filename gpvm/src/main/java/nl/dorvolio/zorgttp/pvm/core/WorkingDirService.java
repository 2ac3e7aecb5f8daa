package nl.dorvolio.zorgttp.pvm.core;

import java.io.File;

/**
 * The working directory of a run: where the file to process is found and the output is written.
 */
public class WorkingDirService {

    private final File workingDir;

    public WorkingDirService(File workingDir) {
        this.workingDir = workingDir;
    }

    public File getWorkingDir() {
        return workingDir;
    }
}
