/*
 * Thrown when the resources package properties file cannot be read.
 */
package research.ch.cern.unicos.resources.exceptions;

public class ResourcesPackageConfigException extends Exception {

    public ResourcesPackageConfigException(String message) {
        super(message);
    }
}
