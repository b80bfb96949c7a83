/*
 * What a wizard exposes: its model, its frame and control of the Finish button.
 */
package research.ch.cern.unicos.wizard;

import javax.swing.JFrame;

public interface IWizardGUI {

    Object getModel();

    JFrame getFrame();

    void setNextFinishButtonEnabled(boolean enabled);
}
