/*
 * Immutable pair of a resources version string and the folder holding that package's files, as
 * built by ResourcesManager.
 */
package research.ch.cern.unicos.updates.registry;

import java.io.File;

public class UabResource {

    private final String version;
    private final File folder;

    public UabResource(String version, File folder) {
        this.version = version;
        this.folder = folder;
    }

    public String getVersion() {
        return this.version;
    }

    public File getFolder() {
        return this.folder;
    }
}
