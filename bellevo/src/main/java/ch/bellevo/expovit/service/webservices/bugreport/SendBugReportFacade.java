/*
 * Sends an error or warning text to the CRM backend's bug-report endpoint without blocking the
 * caller. The public overloads build a text from messages and a stack trace. The string overload
 * then reads the configuration GUID and a debug version string on the calling thread and hands
 * them to a new thread. That thread adds the severity prefix and posts a BugReportRequest through
 * a newly built SendBugReportControllerApi. Failures while starting or sending are printed or
 * logged, not rethrown.
 */
package ch.bellevo.expovit.service.webservices.bugreport;

import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.service.config.IConfigService;
import ch.bellevo.expovit.service.logging.ILoggingService;
import ch.bellevo.expovit.service.webservices.CrmBackendConfiguration;
import ch.bellevo.expovit.util.Check;
import ch.bellevo.expovit.util.SystemUtil;
import ch.bellevo.expovit.util.TextUtil;

import java.net.UnknownHostException;

import org.openapitools.client.api.SendBugReportControllerApi;
import org.openapitools.client.model.BugReportRequest;

public final class SendBugReportFacade {
    /**
     * A new API object is built on each call, from the ApiClient that CrmBackendConfiguration
     * supplies.
     */
    private static SendBugReportControllerApi getApi() {
        return new SendBugReportControllerApi(CrmBackendConfiguration.getApiClient());
    }

    /**
     * Joins the messages with Check.createMessage and puts the stack trace after a blank line, so
     * "disk full" gives "disk full\n\n<trace>". This overload does not go through ignoreException.
     */
    public static void send(boolean severe, Throwable exception, String... messages) {
        String message = Check.createMessage(messages);
        String stackTrace = TextUtil.getStackTrace(exception);
        send(severe, message + "\n\n" + stackTrace);
    }

    /**
     * Drops an exception that is an UnknownHostException, or is directly caused by one, before
     * anything is sent.
     */
    public static void send(boolean severe, Throwable exception) {
        if (ignoreException(exception)) {
            return;
        }
        send(severe, TextUtil.getStackTrace(exception));
    }

    /**
     * Checks only the exception itself and its immediate cause; an UnknownHostException deeper in
     * the cause chain is not matched.
     */
    private static boolean ignoreException(Throwable exception) {
        if (exception instanceof UnknownHostException) {
            return true;
        }
        if (exception.getCause() instanceof UnknownHostException) {
            return true;
        }
        return false;
    }

    public static void send(boolean severe, String message) {
        try {
            // GUID and version are read here, on the caller's thread, and the lambda captures
            // them, so the background thread gets only the final values.
            String guid = Services.get(IConfigService.class).getGuid();
            String version = SystemUtil.getDebugVersionString();
            Thread myThread = new Thread(() -> sendInBackground(severe, guid, version, message));
            // Anything that sendInBackground does not catch, such as an Error, is printed here
            // instead of going to the default handler.
            myThread.setUncaughtExceptionHandler((thread, ex) -> ex.printStackTrace());
            myThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendInBackground(boolean severe, String guid, String version, String message) {
        // The severity exists only as this text prefix, "Error: " for true and "Warning: " for
        // false; the request gets no separate field for it.
        message = (severe ? "Error: " : "Warning: ") + message;
        try {
            SendBugReportControllerApi api = getApi();
            BugReportRequest request = new BugReportRequest();
            request.setGuid(guid);
            request.setVersion(version);
            request.setException(message);
            api.processBugMail(request);
        } catch (Exception e) {
            // A failed request goes to the logging service; it is not retried or reported back to
            // the caller.
            Services.get(ILoggingService.class).logSilent(e, "Failed to send error-mail.");
        }
    }
}
