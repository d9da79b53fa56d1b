package ch.bellevo.expovit.service.logging;

import java.util.logging.Level;

/**
 * Logging and error reporting; "silent" variants only write to the log, "report" variants also
 * show a dialog.
 */
public interface ILoggingService {

    /**
     * Logs a message with the level WARNING to the log file.
     * 
     * @param message
     */
    public void             logSilent(String... message);

    /**
     * Logs a message and the throwable with the level SEVERE to the log file.
     * 
     * @param message
     */
    public void             logSilent(Throwable t, String... message);

    /**
     * Logs a message and the throwable with the level SEVERE to the log file and sends a bug report.
     * 
     * @param message
     */
    public void             logSilentWithBugMail(Throwable t, String... message);

    /**
     * Logs a message with the given level to the log file.
     * 
     * @param message
     */
    public void             logSilent(Level level, String... message);

    /**
     * Shows the message in an error dialog with the given title.
     * 
     * @param message
     */
    public void             logAndReport(String title, String... message);

    /**
     * Logs an error message to the log file. The message will also be shown by a special dialog
     * and a bug report is sent.
     * 
     * @param message
     */
    public void             logAndReport(Throwable t, String... message);

    
    /**
     * Shows the message in an error dialog with the default error title.
     * 
     * @param message
     */
    public void             logAndReport(String message);

}
