/*
 * Upgrades a wizard-generated application in its folder to a selected installed resources package.
 * upgrade() runs on the caller's thread through guards: user confirmation, a lock check on the
 * specs file, and lookup of the resources package with a no-downgrade check. Each failed guard
 * restores the default cursor, re-enables Next/Finish and returns false. It then starts
 * UpgradeApplicationTask on a new thread, which upgrades the resources, the config file and the
 * specs file in that order. The task reports progress through the shared generation model, and
 * afterwards upgrade() reads the UABLogger severe-message counter to choose the closing message.
 */
package research.ch.cern.unicos.wizard.generation;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.plugins.interfaces.IPlugin;
import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.XMLInstancesFacade;
import research.ch.cern.unicos.utilities.upgrade.ConfigFileUpgrade;
import research.ch.cern.unicos.utilities.upgrade.ResourcesUpgrade;
import research.ch.cern.unicos.utilities.upgrade.ResourcesUpgradeException;
import research.ch.cern.unicos.utilities.upgrade.SpecFileUpgrade;
import research.ch.cern.unicos.utilities.upgrade.SpecFileUpgradeException;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.generation.model.IUnicosApplicationModelProvider;
import research.ch.cern.unicos.wizard.generation.model.UnicosApplicationModelException;

/**
 * This class is able to upgrade a Wizard generated Application given a valid
 * resources package and a folder where the application resides.
 */
public class ApplicationUpgrade {

    private final String projectPath;
    private final String resourcesVersion;
    private final boolean preserveSheets;
    /**
     * The wizard GUI's model, cast in the constructor, so a GUI whose model is not an
     * IGenerationModel fails there with a ClassCastException.
     */
    private final IGenerationModel model;
    private final IWizardGUI wizardGui;

    /**
     * Used only by reflection in the task: the class must declare a public static String field
     * DESCRIPTION and a public static method upgrade(Resource, String), otherwise the lookup
     * exception is reported as an upgrade error.
     */
    protected Class<? extends ConfigFileUpgrade> configFileUpgradeClass;

    private final IUnicosApplicationModelProvider unicosApplicationModelProvider;
    /* Constants */
    private static final String ERROR_MESSAGE_TITLE = "Error";
    private static final String CONFIG_FILE_NAME = "UnicosApplication.xml";
    /**
     * Resolved through AbsolutePathBuilder, which depends on the technical parameters that
     * isSpecsFileProtected loads from the project's config file first.
     */
    private static final String SPECS_CONFIG_PATH = "GeneralData:InstancesConfigurationFileName";
    /**
     * One progress step per phase run by the task: resources, config file and specs file.
     */
    private static final int UPGRADE_STEPS = 3;

    /**
     * The UAB Logger
     */
    private static final UABLogger UABLOGGER = UABLogger.getLogger("UABLogger");

    /**
     * Logger Facility.
     */
    private static final Logger LOGGER = Logger.getLogger(ApplicationUpgrade.class.getName());

    ApplicationUpgrade(IWizardGUI wizardGui, String projectPath, String resourcesVersion, boolean preserveSheets,
            Class<? extends ConfigFileUpgrade> upgradeConfigClass,
            IUnicosApplicationModelProvider modelProvider) {

        this.projectPath = projectPath;
        this.resourcesVersion = resourcesVersion;
        this.preserveSheets = preserveSheets;
        this.wizardGui = wizardGui;
        this.model = (IGenerationModel) this.wizardGui.getModel();

        this.configFileUpgradeClass = upgradeConfigClass;
        this.unicosApplicationModelProvider = modelProvider;
    }

    /**
     * Returns false when the user cancels or a guard stops the upgrade, and true once the task has
     * been started, even if severe errors were then logged. Checked exceptions from the guard
     * steps are wrapped into UpgradeApplicationException, keeping only their message.
     */
    boolean upgrade() throws UpgradeApplicationException {
        try {
            /* Confirm this action */
            if (!confirmApplicationUpgrade()) {
                return false;
            }

            /*
             * Check if the specs file is locked. If yes, inform the user and
             * cancel the operation.
             */
            if (isSpecsFileProtected(projectPath)) {
                return false;
            }

            // Reset here so that the severe count checked after the dialog only reflects messages
            // logged during this upgrade attempt.
            UABLogger.resetCounters();
            /* Retrieve the upgrade resources */
            final UabResource upgradeResources = getUpgradeResources(this.projectPath, this.resourcesVersion, this.wizardGui);
            if (upgradeResources == null) {
                return false;
            }

            /* Show the warning window and perform the upgrade action */
            UABLOGGER.log(Level.FINE, "Upgrading application to resources v" + this.resourcesVersion, UserReportGenerator.type.DATA);

            // The task shares the model and the logger with this thread; its failures never come
            // back as exceptions, only as logged messages and a failed dialog result.
            new Thread(new UpgradeApplicationTask(this.projectPath, upgradeResources, this.preserveSheets)).start();
            this.model.setUpgradeDialogVisible(true);

            // Counts every SEVERE message logged since the reset, including those from the guard
            // and task steps.
            if (UABLogger.getMessageCount(Level.SEVERE) > 0) {
                UABLOGGER.log(Level.SEVERE, "Errors during the application upgrade", UserReportGenerator.type.DATA);
                JOptionPane.showMessageDialog(
                        this.wizardGui.getFrame(),
                        "There are errors during the application upgrade.\nPlease check the report window to see the error details.",
                        "Warning", JOptionPane.WARNING_MESSAGE);
            }
            else {
                UABLOGGER.log(Level.FINE, "The application upgrade has been completed successfully",
                        UserReportGenerator.type.DATA);
            }

        }
        catch (IOException | ResourcesPackageConfigException | CouldNotGetResourcesManagerException e) {
            LOGGER.log(Level.SEVERE, "Exception upgrading the application: ", e);
            throw new UpgradeApplicationException(e.getMessage());
        }

        return true;
    }

    /**
     * Show a confirmation dialog to make sure the user wants to proceed
     * 
     * @return true if the user wants to continue the operation
     */
    private boolean confirmApplicationUpgrade() {

        String message = "The application upgrade is a risky operation and some\n"
        + "data may be lost. Please create a backup of the whole\n"
        + "application before continue.\n\n" + "Do you want to upgrade the application?";

        // Any answer other than YES, including closing the dialog, counts as a refusal.
        final int returnValue = JOptionPane.showConfirmDialog(this.wizardGui.getFrame(), message, "Confirm",
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        if (returnValue == JOptionPane.YES_OPTION) {
            return true;
        }

        UABLOGGER.log(Level.WARNING, "The application upgrade has been cancelled by the user.",
                UserReportGenerator.type.PROGRAM);
        // Every path that abandons the upgrade restores the default cursor and re-enables
        // Next/Finish so the wizard stays usable.
        this.wizardGui.getFrame().setCursor(Cursor.getDefaultCursor());
        this.wizardGui.setNextFinishButtonEnabled(true);

        return false;
    }

    /**
     * Returns true, after telling the user, when the specs file is locked. As a side effect it
     * applies the project's config file to the global technical parameters, which must happen
     * before the specs path can be resolved and stays in effect for the later steps.
     */
    private boolean isSpecsFileProtected(String projectPath) throws IOException {
        /* Initialize the technical parameters with the Unicos Application config */
        Resource configResource = new FileSystemResource(projectPath + File.separator + CONFIG_FILE_NAME);
        CoreManager.getITechnicalParameters().applyConfig(configResource);

        String specsFilePath = AbsolutePathBuilder.getApplicationPathParameter(SPECS_CONFIG_PATH);

        if (XMLInstancesFacade.isFileLocked(specsFilePath)) {
            JOptionPane
            .showMessageDialog(
                    this.wizardGui.getFrame(),
                    "The specs file is locked by another process.\n"
                    + "Please close the file before executing the application upgrade.", ERROR_MESSAGE_TITLE,
                    JOptionPane.ERROR_MESSAGE);
            this.wizardGui.getFrame().setCursor(Cursor.getDefaultCursor());
            this.wizardGui.setNextFinishButtonEnabled(true);

            return true;
        }

        return false;
    }

    /**
     * Returns the resources for the requested version, or null after an error dialog and UI
     * restore when that package is not installed or is older than the one the application already
     * uses.
     */
    public static UabResource getUpgradeResources(String projectPath, String resourcesVersion, IWizardGUI gui)
            throws ResourcesPackageConfigException, CouldNotGetResourcesManagerException {

        // Resources are looked up by the wizard plugin's id and version id together with the
        // requested resources version.
        final IPlugin plugin = AWizard.getWizardManager();

        /* Retrieve the upgrade resources */
        final UabResource upgradeResources = ResourcesManager.getInstance().getComponentResource(plugin.getId(),
                plugin.getVersionId(), resourcesVersion);

        if (upgradeResources == null) {
            JOptionPane
            .showMessageDialog(gui.getFrame(), "The resources package v" + resourcesVersion
                    + " is not installed!" + " The application upgrade can't continue.",
                    ERROR_MESSAGE_TITLE, JOptionPane.ERROR_MESSAGE);
            gui.getFrame().setCursor(Cursor.getDefaultCursor());
            gui.setNextFinishButtonEnabled(true);
            return null;
        }

        /* Check if the file is not a downgrade */
        ResourcesPackageConfig resourcesPackage = ResourcesPackageConfig.getInstance(projectPath);
        // Only a negative comparison is rejected, so re-applying the same version is allowed; for
        // example an application on 1.5 rejects 1.4 but accepts 1.5 or 1.6.
        if (ResourcesManager.getInstance().compareVersions(upgradeResources.getVersion(),
                resourcesPackage.getResourcesVersion()) < 0) {
            JOptionPane
            .showMessageDialog(
                    gui.getFrame(),
                    "The version of the resources used in the application is greater than the \n"
                    + "resources package selected for the upgrade. Application downgrades are not allowed.",
                    ERROR_MESSAGE_TITLE, JOptionPane.ERROR_MESSAGE);
            gui.getFrame().setCursor(Cursor.getDefaultCursor());
            gui.setNextFinishButtonEnabled(true);
            return null;
        }

        return upgradeResources;
    }

    /* InnerClasses */

    class UpgradeApplicationTask implements Runnable {

        private final String projectPath;
        private final UabResource upgradeResources;
        private final boolean preserveSheets;

        UpgradeApplicationTask(String projectPath, UabResource upgradeResources, boolean preserveSheets) {
            this.projectPath = projectPath;
            this.upgradeResources = upgradeResources;
            this.preserveSheets = preserveSheets;
        }

        /**
         * The order matters. The config template comes from the already upgraded resources, and
         * the component's config mapper is replaced only after the specs file has been upgraded,
         * so it uses the technical parameters' current mapper.
         */
        @Override
        public void run() {
            try {
                /* Init the progress dialog */
                ApplicationUpgrade.this.model.setUpgradeDialogSteps(UPGRADE_STEPS);
                ApplicationUpgrade.this.model.setUpgradeDialogDescText("Upgrading the application resources ...");

                /* Start the resources upgrade */
                ResourcesUpgrade.upgrade(this.projectPath, this.upgradeResources);

                /* Start the config file upgrade */
                final Resource configTemplate = ApplicationUpgrade.this.unicosApplicationModelProvider.getUpgradeModelConfig(upgradeResources, projectPath).getConfigResource();
                // Reads the static DESCRIPTION field, hence the null target, to label the config
                // file phase in the dialog.
                ApplicationUpgrade.this.model.setUpgradeDialogDescText(
                        (String) ApplicationUpgrade.this.configFileUpgradeClass.getField("DESCRIPTION").get(null));
                // Invokes the static upgrade(Resource, String) of the configured class with the
                // template and the project folder; an exception thrown inside it arrives wrapped
                // as InvocationTargetException.
                ApplicationUpgrade.this.configFileUpgradeClass.getMethod("upgrade", Resource.class, String.class).invoke(null,
                        configTemplate, this.projectPath);

                /* Start the specs file upgrade */
                ApplicationUpgrade.this.model.setUpgradeDialogDescText("Upgrading the specifications file ...");

                // The preserveSheets flag chosen by the user is passed through unchanged to the
                // specs upgrade.
                SpecFileUpgrade.upgrade(this.projectPath, this.upgradeResources, this.preserveSheets);

                /* Configure the component with the new specs file */
                Component.setConfigMapper(CoreManager.getITechnicalParameters().getXMLConfigMapper());

                /* End the Upgrade */
                ApplicationUpgrade.this.model.setUpgradeDialogVisible(false);
            }
            catch (ResourcesUpgradeException | IllegalArgumentException | IllegalAccessException | NoSuchFieldException
                    | SecurityException | InvocationTargetException | NoSuchMethodException | SpecFileUpgradeException | UnicosApplicationModelException e) {
                // The exception message is appended so that the report window shows the cause next
                // to the stack trace.
                String s = "An error occurred during the application upgrade: " + e.getMessage();
                UABLOGGER.showSevereErrorWithStackTrace(e, s);
                LOGGER.log(Level.SEVERE, s, e);

                // On failure the dialog is not hidden; it is marked with a failed result, and the
                // UI is restored as on the other abandon paths.
                ApplicationUpgrade.this.model.setUpgradeDialogResult(false);
                ApplicationUpgrade.this.wizardGui.getFrame().setCursor(Cursor.getDefaultCursor());
                ApplicationUpgrade.this.wizardGui.setNextFinishButtonEnabled(true);
            }

        }

    }
}
