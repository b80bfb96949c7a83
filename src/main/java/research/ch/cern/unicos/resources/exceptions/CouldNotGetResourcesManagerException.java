/*
 * Thrown when the resources.folder property does not name a directory.
 */
package research.ch.cern.unicos.resources.exceptions;

public class CouldNotGetResourcesManagerException extends Exception {

    public CouldNotGetResourcesManagerException(String message) {
        super(message);
    }
}
