/*
 * Reads the properties file at a fixed path under the project folder and exposes its version
 * entry. ResourcesUpgrade writes the same path and key.
 */
package research.ch.cern.unicos.resources;

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;

public class ResourcesPackageConfig {

    /**
     * Begins with a slash, so it is appended to a project path given without a trailing separator.
     */
    public static final String FILE_NAME = "/Resources/ResourcesPackage.properties";
    public static final String VERSION = "version";

    private final Properties properties = new Properties();

    public static ResourcesPackageConfig getInstance(String projectPath) throws ResourcesPackageConfigException {
        ResourcesPackageConfig config = new ResourcesPackageConfig();
        try (FileReader reader = new FileReader(projectPath + FILE_NAME)) {
            config.properties.load(reader);
        }
        catch (IOException e) {
            // Only the exception's text goes into the message; the cause is not chained.
            throw new ResourcesPackageConfigException("Could not read the resources version: " + e);
        }
        return config;
    }

    public String getResourcesVersion() {
        // Null when the file has no version key.
        return this.properties.getProperty(VERSION);
    }
}
