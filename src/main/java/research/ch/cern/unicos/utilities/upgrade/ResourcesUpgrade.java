/*
 * Copies a resources package folder tree into the project's Resources folder, overwriting files
 * with the same name and leaving all others in place. It then rewrites the package properties file
 * so that it holds only the new version.
 */
package research.ch.cern.unicos.utilities.upgrade;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.updates.registry.UabResource;

public class ResourcesUpgrade {

    /** Copies the package into the application's Resources and records its version. */
    public static void upgrade(String projectPath, UabResource resource) throws ResourcesUpgradeException {
        Path source = resource.getFolder().toPath();
        // walk lists each directory before its contents, so createDirectories has run before any
        // file under it is copied. The source root relativizes to an empty path and maps to
        // Resources itself.
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = Paths.get(projectPath, "Resources", source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                }
                else {
                    Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            // Written after all the copies, so a failed copy leaves the old version recorded.
            Files.writeString(Paths.get(projectPath + ResourcesPackageConfig.FILE_NAME),
                    ResourcesPackageConfig.VERSION + "=" + resource.getVersion());
        }
        catch (IOException e) {
            throw new ResourcesUpgradeException("Could not upgrade the resources: " + e);
        }
    }
}
