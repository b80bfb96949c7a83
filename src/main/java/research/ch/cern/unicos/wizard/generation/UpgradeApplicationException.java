/*
 * Carries the message shown to the user in an error dialog when an upgrade stops.
 */
package research.ch.cern.unicos.wizard.generation;

public class UpgradeApplicationException extends Exception {

    public UpgradeApplicationException(String message) {
        super(message);
    }
}
