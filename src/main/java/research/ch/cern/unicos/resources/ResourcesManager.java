/*
 * Locates resource packages under the folder named by the resources.folder system property, laid
 * out as plugin id, then plugin version id, then resources version. It also compares dotted
 * version strings part by part as numbers. getInstance checks the folder on each call; a package
 * lookup after that only tests whether a directory exists.
 */
package research.ch.cern.unicos.resources;

import java.io.File;

import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.updates.registry.UabResource;

public class ResourcesManager {

    private final File folder;

    private ResourcesManager(File folder) {
        this.folder = folder;
    }

    public static ResourcesManager getInstance() throws CouldNotGetResourcesManagerException {
        // An unset property falls back to the empty path, which fails the directory check below.
        File folder = new File(System.getProperty("resources.folder", ""));
        if (!folder.isDirectory()) {
            throw new CouldNotGetResourcesManagerException("resources.folder is not a folder: " + folder);
        }
        return new ResourcesManager(folder);
    }

    public UabResource getComponentResource(String pluginId, String pluginVersionId, String resourcesVersion) {
        File packageFolder = new File(this.folder, pluginId + "/" + pluginVersionId + "/" + resourcesVersion);
        // Returns null rather than throwing when no such package directory exists.
        return packageFolder.isDirectory() ? new UabResource(resourcesVersion, packageFolder) : null;
    }

    public int compareVersions(String first, String second) {
        String[] firstNumbers = first.split("\\.");
        String[] secondNumbers = second.split("\\.");
        int result = 0;
        // Missing trailing parts count as zero, and the loop stops at the first part that differs.
        // For 1.10.0 against 1.9, the first parts are 1 and 1; then 10 beats 9, so the result is
        // positive. 1.0 equals 1.0.0. A non-numeric part throws NumberFormatException.
        for (int i = 0; result == 0 && i < Math.max(firstNumbers.length, secondNumbers.length); i++) {
            result = Integer.compare(i < firstNumbers.length ? Integer.parseInt(firstNumbers[i]) : 0,
                    i < secondNumbers.length ? Integer.parseInt(secondNumbers[i]) : 0);
        }
        return result;
    }
}
