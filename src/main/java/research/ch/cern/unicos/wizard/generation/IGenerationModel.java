/*
 * Progress callbacks an upgrade makes on its model: step count, per-step text, dialog visibility
 * and the final result.
 */
package research.ch.cern.unicos.wizard.generation;

public interface IGenerationModel {

    void setUpgradeDialogSteps(int steps);

    void setUpgradeDialogDescText(String text);

    void setUpgradeDialogVisible(boolean visible);

    void setUpgradeDialogResult(boolean result);
}
