/*
 * Checked exception that carries only a text message, with no cause attached.
 */
package research.ch.cern.unicos.utilities.upgrade;

public class ResourcesUpgradeException extends Exception {

    public ResourcesUpgradeException(String message) {
        super(message);
    }
}
