/*
 * Gives the application one static registry of services, built on a single ServiceFactory whose
 * interface-to-class pairs are all added in the static initializer. Access goes through
 * synchronized static methods, and instances are created lazily, one per interface, on the first
 * get. The text helpers fetch the text service through the same path and format translated
 * strings.
 */
package ch.bellevo.expovit.service;

import ch.bellevo.expovit.service.app.AppService;
import ch.bellevo.expovit.service.app.IAppService;
import ch.bellevo.expovit.service.backend.BackendService;
import ch.bellevo.expovit.service.backend.IBackendService;
import ch.bellevo.expovit.service.config.ConfigService;
import ch.bellevo.expovit.service.config.IConfigService;
import ch.bellevo.expovit.service.gui.GuiService;
import ch.bellevo.expovit.service.gui.IGuiService;
import ch.bellevo.expovit.service.logging.ILoggingService;
import ch.bellevo.expovit.service.logging.LoggingService;
import ch.bellevo.expovit.service.masterdata.DataService;
import ch.bellevo.expovit.service.masterdata.IDataService;
import ch.bellevo.expovit.service.proxy.ConnectionService;
import ch.bellevo.expovit.service.proxy.IConnectionService;
import ch.bellevo.expovit.service.text.ITextService;
import ch.bellevo.expovit.service.text.internal.TextService;

import org.jetbrains.annotations.PropertyKey;

public class Services {

    private static final ServiceFactory factory;
    static {
        factory = new ServiceFactory();
        add(IBackendService.class, BackendService.class);
        add(ILoggingService.class, LoggingService.class);
        add(ITextService.class, TextService.class);
        add(IDataService.class, DataService.class);
        add(IConfigService.class, ConfigService.class);
        add(IAppService.class, AppService.class);
        add(IGuiService.class, GuiService.class);
        add(IConnectionService.class, ConnectionService.class);
    }

    /**
     * The generic bounds make the compiler reject an implementation class that is not a subtype of
     * the interface, before the factory's runtime check runs.
     */
    private static synchronized <T> void add(Class<? super T> serviceInterface, Class<T> implementation) {
        factory.add(serviceInterface, implementation);
    }

    public static synchronized <T> T get(Class<T> serviceInterface) {
        return factory.getService(serviceInterface);
    }

    public static String getText(@PropertyKey(resourceBundle = "ch.bellevo.expovit.service.text.translation") String key) {
        return get(ITextService.class).getText(key);
    }

    public static String format(@PropertyKey(resourceBundle = "ch.bellevo.expovit.service.text.translation") String formatKey,
            @PropertyKey(resourceBundle = "ch.bellevo.expovit.service.text.translation") String textKey) {
        // Example: if formatKey translates to "Missing: %s" and textKey to "file", the result is
        // "Missing: file".
        return formatStringArgs(formatKey, getText(textKey));
    }

    public static String formatStringArgs(@PropertyKey(resourceBundle = "ch.bellevo.expovit.service.text.translation") String formatKey, Object... args) {
        // The translated text is the format pattern, so a mismatch between its specifiers and the
        // args throws IllegalFormatException.
        return String.format(Services.getText(formatKey), args);
    }


}
