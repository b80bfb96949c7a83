/*
 * Thrown when a resources package lacks the application configuration template.
 */
package research.ch.cern.unicos.wizard.generation.model;

public class UnicosApplicationModelException extends Exception {

    public UnicosApplicationModelException(String message) {
        super(message);
    }
}
