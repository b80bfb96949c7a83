/*
 * Records the most recently constructed wizard as a static plugin reference; getWizardManager
 * returns null before any wizard exists.
 */
package research.ch.cern.unicos.wizard;

import research.ch.cern.unicos.plugins.interfaces.IPlugin;

public abstract class AWizard implements IPlugin {

    private static IPlugin wizardManager;

    protected AWizard() {
        AWizard.wizardManager = this;
    }

    public static IPlugin getWizardManager() {
        return AWizard.wizardManager;
    }
}
