/*
 * Runs an application upgrade from a Swing frame. The command line gives the project path, the
 * target resources version and whether to keep old sheets the package lacks. Pressing Finish hands
 * these to ApplicationUpgrade with this wizard as the progress model. A modal dialog shows
 * progress: setUpgradeDialogSteps sets the bar's range, each description text advances it one
 * step, and setUpgradeDialogResult reports the outcome and enables Close. Every model call except
 * showing the dialog queues its change on the event thread.
 */
package research.ch.cern.unicos.wizard.generation;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.upgrade.ConfigFileUpgrade;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.generation.model.UnicosApplicationModelProvider;

/** The upgrade wizard; its model is itself, the upgrade progress dialog. */
public class GenerationWizard extends AWizard implements IWizardGUI, IGenerationModel {

    private final JFrame frame;
    private final JButton finishButton = new JButton("Finish");
    private final JDialog dialog;
    private final JProgressBar progressBar = new JProgressBar();
    private final JLabel descText = new JLabel();
    private final JButton closeButton = new JButton("Close");

    GenerationWizard(String projectPath, String resourcesVersion, boolean preserveSheets) {
        this.frame = new JFrame("Upgrade to the resources v" + resourcesVersion);
        // finish runs the whole upgrade synchronously inside this listener, on the event thread.
        this.finishButton.addActionListener(e -> finish(projectPath, resourcesVersion, preserveSheets));
        // The report area is one static component, so every wizard frame shows the same report.
        this.frame.add(new JScrollPane(UserReportGenerator.getReport()));
        this.frame.add(this.finishButton, BorderLayout.SOUTH);
        // Closing the frame ends the JVM.
        this.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.frame.setSize(700, 400);
        this.frame.setVisible(true);

        // Modal, so setVisible(true) blocks its caller until Close or
        // setUpgradeDialogVisible(false) hides the dialog; queued events still run meanwhile.
        this.dialog = new JDialog(this.frame, "Application upgrade", true);
        this.closeButton.addActionListener(e -> this.dialog.setVisible(false));
        this.dialog.add(this.descText, BorderLayout.NORTH);
        this.dialog.add(this.progressBar);
        this.dialog.add(this.closeButton, BorderLayout.SOUTH);
        this.dialog.setSize(450, 130);
    }

    public static void main(String[] args) {
        // A missing third argument means false, as does any text other than true (case ignored).
        SwingUtilities.invokeLater(() -> new GenerationWizard(args[0], args[1], args.length > 2
                && Boolean.parseBoolean(args[2])));
    }

    private void finish(String projectPath, String resourcesVersion, boolean preserveSheets) {
        this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Disabled for the run. It is re-enabled here on an UpgradeApplicationException, and
        // setNextFinishButtonEnabled lets the upgrade change it as well.
        this.finishButton.setEnabled(false);
        try {
            new ApplicationUpgrade(this, projectPath, resourcesVersion, preserveSheets, ConfigFileUpgrade.class,
                    new UnicosApplicationModelProvider()).upgrade();
        }
        catch (UpgradeApplicationException e) {
            // The exception's message is the text the user sees.
            JOptionPane.showMessageDialog(this.frame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            this.finishButton.setEnabled(true);
        }
        this.frame.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * This id and version id match the GenerationWizard/1.0.0 folders in the package layout the
     * test builds.
     */
    @Override
    public String getId() {
        return "GenerationWizard";
    }

    @Override
    public String getVersionId() {
        return "1.0.0";
    }

    @Override
    public Object getModel() {
        return this;
    }

    @Override
    public JFrame getFrame() {
        return this.frame;
    }

    @Override
    public void setNextFinishButtonEnabled(boolean enabled) {
        this.finishButton.setEnabled(enabled);
    }

    @Override
    public void setUpgradeDialogSteps(int steps) {
        // Resets the bar to zero, so one wizard can run several upgrades.
        SwingUtilities.invokeLater(() -> {
            this.progressBar.setMaximum(steps);
            this.progressBar.setValue(0);
        });
    }

    @Override
    public void setUpgradeDialogDescText(String text) {
        SwingUtilities.invokeLater(() -> {
            this.descText.setText(text);
            // Each description counts as one finished step, so callers send one text per step
            // after setting the step count.
            this.progressBar.setValue(this.progressBar.getValue() + 1);
        });
    }

    @Override
    public void setUpgradeDialogVisible(boolean visible) {
        // Shown directly, not queued. Close stays disabled until a result arrives, so the user
        // cannot dismiss the dialog mid-upgrade.
        if (visible) {
            this.closeButton.setEnabled(false);
            this.dialog.setVisible(true);
        }
        else {
            SwingUtilities.invokeLater(() -> this.dialog.setVisible(false));
        }
    }

    @Override
    public void setUpgradeDialogResult(boolean result) {
        SwingUtilities.invokeLater(() -> {
            // The only place in this class that enables Close.
            this.descText.setText("The application upgrade " + (result ? "is done" : "failed"));
            this.closeButton.setEnabled(true);
        });
    }
}
