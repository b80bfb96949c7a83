/*
 * Checked exception holding just a message; callers must catch or declare it.
 */
package research.ch.cern.unicos.utilities.upgrade;

public class SpecFileUpgradeException extends Exception {

    public SpecFileUpgradeException(String message) {
        super(message);
    }
}
