/*
 * One shared text area collects the user report; the enum tags each message as a data or a program
 * issue.
 */
package research.ch.cern.unicos.userreport;

import javax.swing.JTextArea;

public class UserReportGenerator {

    public enum type {
        DATA, PROGRAM
    }

    private static final JTextArea REPORT = new JTextArea();

    public static JTextArea getReport() {
        return REPORT;
    }
}
