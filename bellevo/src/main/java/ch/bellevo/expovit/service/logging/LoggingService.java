/*
 * Writes messages to a rotating log file through the java.util.logging logger named "expovit", and
 * shows error dialogs and sends bug reports for the reporting calls. logSilent writes at WARNING,
 * or at SEVERE when a throwable is passed; logAndReport with a throwable logs, then shows a dialog
 * with the cause chain, then sends a report. Most public methods are synchronized on the instance,
 * so concurrent callers log and show dialogs one at a time.
 */
package ch.bellevo.expovit.service.logging;

import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.service.config.IConfigService;
import ch.bellevo.expovit.service.webservices.bugreport.SendBugReportFacade;
import ch.bellevo.expovit.ui.dialog.DialogUtil;
import ch.bellevo.expovit.util.Check;
import ch.bellevo.expovit.util.NumberUtil;

import java.io.FileNotFoundException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class LoggingService implements ILoggingService {

    private Logger          logger;
    private FileHandler     fh;


    public                      LoggingService() {
        try {
            // This block configure the logger with handler and formatter
            logger = Logger.getLogger("expovit");
            // Rotates between two files of at most NumberUtil.ONE_MILLION bytes each; true appends
            // to an existing file instead of truncating it at start.
            fh = new FileHandler(getLogFilePath(), NumberUtil.ONE_MILLION, 2, true);
            fh.setFormatter(new SimpleFormatter());

            logger.addHandler(fh);
            logger.setLevel(Level.ALL);
        }
        catch (Exception e) {
            // The string binds to the title parameter of the throwable overload with no messages;
            // logger was obtained before the failure, so it stays usable, just without the file
            // handler.
            showErrorDialog(e, "Failed to open log file: " + getLogFilePath());
            SendBugReportFacade.send(false, e);
        }
    }

    @Override
    public void                 logSilentWithBugMail(Throwable t, String... message) {
        logSilent(t, message);
        SendBugReportFacade.send(false, t, message);
    }

    private String          getLogFilePath() {
        return Services.get(IConfigService.class).getLogFilePath().getPath();
    }

    @Override
    public synchronized void    logSilent(Throwable t, String... messages) {
        String message = Check.createMessage(messages);
        logger.log(Level.SEVERE, message, t);
    }

    @Override
    public synchronized void    logSilent(String... messages) {
        String message = Check.createMessage(messages);
        logger.log(Level.WARNING, message);
    }

    @Override
    public synchronized void    logSilent(Level level, String... message) {
        String msg = Check.createMessage(message);
        logger.log(level, msg);
    }

    @Override
    public synchronized void    logAndReport(String title, String... message) {
        showErrorDialog(title, message);
    }

    @Override
    public void                 logAndReport(String message) {
        logAndReport(Services.getText("613"), message);
    }

    @Override
    public synchronized void    logAndReport(Throwable t, String... message) {
        logSilent(t, message);
        showErrorDialog(t, Services.getText("613"), message);
        SendBugReportFacade.send(false, t, message);
    }

    private void                showErrorDialog(String title, String... message) {
        String msg = Check.createMessage(message);
        // A single String argument resolves to the non-varargs overload below, so this call does
        // not recurse.
        showErrorDialog(title, msg);
    }

    private void                showErrorDialog(Throwable t, String title, String... message) {
        String msg = Check.createMessage(message) + "\n\n" + Services.getText("615") + "\n" + getExceptionMessage(t);
        showErrorDialog(title, msg);
    }

    /**
     * Collects one line per non-null message along the cause chain; an IOException "copy failed"
     * caused by a FileNotFoundException "a.xml" gives "copy failed\nFile not found: a.xml\n". With
     * no message anywhere it returns the simple class name of t, so t must not be null.
     */
    public static String             getExceptionMessage(Throwable t) {
        StringBuilder result = new StringBuilder();
        Throwable current = t;
        while (current != null) {
            if (current.getMessage() != null) {
                if (current instanceof FileNotFoundException)
                    result.append("File not found: ");
                result.append(current.getMessage());
                result.append("\n");
            }
            current = current.getCause();
        }
        String resultStr = result.toString();
        if (resultStr.isEmpty()) {
            return t.getClass().getSimpleName();
        }
        else {
            return resultStr;
        }
    }

    private void                showErrorDialog(String title, String message) {
        DialogUtil.showErrorDialog(title, message);
    }

}
