/*
 * Drives GenerationWizard end to end on a temporary project. setUp writes a configuration, an
 * installed resources version of 1.9, a specs file with sheets A and C, and a 1.10.0 package whose
 * specs have A and B plus an extra file. Each check builds the wizard and clicks Finish in one
 * event-thread job, while the test thread clicks the named dialog buttons until that job returns.
 * The tests check file contents after a successful upgrade, and that Finish stays enabled after
 * refusals and failures.
 */
package research.ch.cern.unicos.wizard.generation;

import static org.junit.Assert.*;

import java.awt.*;
import java.nio.channels.FileChannel;
import java.nio.file.*;
import java.util.concurrent.*;
import java.util.logging.Level;

import javax.swing.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;

public class ApplicationUpgradeTest {

    /**
     * Each test gets a fresh temporary project folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Ends a test that waits forever for a button that never appears.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(30);

    /**
     * Left unclosed, so callers can append more children and the closing tag. makePackage swaps
     * Specs for x, so the template's value is x.xml, while the old value Specs.xml must survive
     * the upgrade.
     */
    private static final String CONFIG = "<a><GeneralData><InstancesConfigurationFileName>Specs.xml"
            + "</InstancesConfigurationFileName></GeneralData>";

    private Path application;

    @Before
    public void setUp() throws Exception {
        this.application = this.folder.getRoot().toPath();
        write("UnicosApplication.xml", CONFIG + "</a>");
        write("Resources/ResourcesPackage.properties", "version=1.9");
        write("Specs.xml", "<Specs><Sheet name=\"A\"><Row/></Sheet><Sheet name=\"C\"/></Specs>");
        // Points ResourcesManager at the packages folder inside the project.
        System.setProperty("resources.folder", this.application.resolve("packages").toString());
        write(makePackage("1.10.0") + "Specs.xml", "<Specs><Sheet name=\"A\"/><Sheet name=\"B\"/></Specs>");
        write(makePackage("1.10.0") + "lib/new.txt", "new");
    }

    private String makePackage(String version) throws Exception {
        // Plugin id, plugin version id, then resources version: the layout getComponentResource
        // looks up.
        String upgrade = "packages/GenerationWizard/1.0.0/" + version + "/";
        // Every package gets only this template; the Specs.xml and the extra file are added for
        // 1.10.0 alone.
        write(upgrade + "UnicosApplication.xml", CONFIG.replace("Specs", "x") + "<Added>1</Added></a>");
        return upgrade;
    }

    private void write(String file, String text) throws Exception {
        Files.createDirectories(this.application.resolve(file).getParent());
        Files.writeString(this.application.resolve(file), text);
    }

    private String read(String file) throws Exception {
        return Files.readString(this.application.resolve(file));
    }

    /** Runs the job on the event thread, clicking the buttons named. */
    private static <T> T run(Callable<T> job, String... answers) throws Exception {
        FutureTask<T> task = new FutureTask<>(job);
        // The event thread runs the job while this thread clicks; task.get returns the job's
        // result or rethrows its failure.
        SwingUtilities.invokeLater(task);
        for (String answer : answers) {
            AbstractButton button;
            // Polls every 50 ms until an enabled, showing button with that text exists in any open
            // window.
            while ((button = find(answer, Window.getWindows())) == null) {
                Thread.sleep(50);
            }
            // Clicks on the event thread, as Swing requires.
            SwingUtilities.invokeAndWait(button::doClick);
        }
        return task.get();
    }

    private static AbstractButton find(String text, Component... components) {
        // Depth-first over the component trees; disabled buttons, like Close before a result, are
        // skipped.
        for (Component component : components) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())
                    && component.isShowing() && component.isEnabled()) {
                return (AbstractButton) component;
            }
            AbstractButton button = component instanceof Container
                    ? find(text, ((Container) component).getComponents()) : null;
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    /** Starts the wizard and presses Finish; true when Finish is enabled after. */
    private boolean finish(String version, boolean preserveSheets, String... answers) throws Exception {
        // Construction and the Finish click share one event-thread job, so run returns only after
        // finish has returned and the answers have closed any modal dialogs.
        GenerationWizard wizard = run(() -> {
            GenerationWizard started = new GenerationWizard(this.application.toString(), version, preserveSheets);
            find("Finish", started.getFrame()).doClick();
            return started;
        }, answers);
        // After finish returns, a found button means Finish is enabled again.
        return find("Finish", wizard.getFrame()) != null;
    }

    @Test
    public void finishUpgradesTheApplicationKeepingOldSheetsWhenAsked() throws Exception {
        // Yes confirms the upgrade. With preserveSheets false, old sheet C is dropped and old A,
        // with its Row, replaces the package's A.
        finish("1.10.0", false, "Yes");

        assertEquals("new", read("Resources/lib/new.txt"));
        assertTrue(read("Resources/ResourcesPackage.properties").contains("version=1.10.0"));
        // The old parameter Specs.xml wins over the template's x.xml, and Added comes from the
        // template.
        assertTrue(read("UnicosApplication.xml").endsWith(CONFIG + "<Added>1</Added></a>"));
        assertTrue(read("Specs.xml").endsWith("<Specs><Sheet name=\"A\"><Row/></Sheet><Sheet name=\"B\"/></Specs>"));
        // Reading the report on the event thread runs after the appends already queued there.
        assertTrue(run(UserReportGenerator.getReport()::getText).contains("completed successfully"));

        // Restores the starting files and version 1.9, so the second run upgrades from the same
        // state.
        setUp();
        finish("1.10.0", true, "Yes");

        // With preserveSheets true, the old sheet C is appended after the package's B.
        assertTrue(read("Specs.xml").endsWith("<Sheet name=\"B\"/><Sheet name=\"C\"/></Specs>"));
    }

    @Test
    public void refusalsAndFailuresKeepFinishEnabled() throws Exception {
        // Answering No leaves Finish enabled.
        assertTrue(finish("1.10.0", false, "No"));
        try (FileChannel channel = FileChannel.open(this.application.resolve("Specs.xml"), StandardOpenOption.WRITE)) {
            channel.lock();
            // With the specs file locked, the upgrade ends in an error that OK dismisses.
            assertTrue(finish("1.10.0", false, "Yes", "OK"));
        }
        // No 9.9 package exists.
        assertTrue(finish("9.9", false, "Yes", "OK"));
        makePackage("0.9");
        // The 0.9 package compares below the installed 1.9, and the recorded version is left at
        // 1.9.
        assertTrue(finish("0.9", false, "Yes", "OK"));
        assertEquals("version=1.9", read("Resources/ResourcesPackage.properties"));
        makePackage("1.11");
        // The 1.11 package has no Specs.xml; the answers expect the progress dialog's Close before
        // an error's OK.
        assertTrue(finish("1.11", false, "Yes", "Close", "OK"));
        // The counter is static and not reset here, so earlier failures in the same JVM also
        // count.
        assertTrue(UABLogger.getMessageCount(Level.SEVERE) > 0);

        // Without the property, ResourcesManager.getInstance throws.
        System.clearProperty("resources.folder");
        assertTrue(finish("1.10.0", false, "Yes", "OK"));
        setUp();
        // A missing application configuration must also leave Finish enabled.
        Files.delete(this.application.resolve("UnicosApplication.xml"));
        assertTrue(finish("1.10.0", false, "Yes", "OK"));
    }
}
