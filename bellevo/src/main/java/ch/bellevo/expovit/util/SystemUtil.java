/*
 * Gathers environment facts for diagnostics: application version and user from the config service,
 * OS name and version, Java runtime version, the launcher property, JVM arguments and memory
 * figures. getDebugVersionString joins them into one line, and the deployment kind is derived from
 * whether the launcher property is set.
 */
package ch.bellevo.expovit.util;

import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.service.config.IConfigService;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.List;

public class SystemUtil {
    public static String getDebugVersionString() {
        String expoVit = Services.get(IConfigService.class).getVersionString();
        String user = Services.get(IConfigService.class).getUserName();
        String os = getOsNameAndVersion();
        String system = getRuntimeVersion();
        String launcher = getLauncherVersion();
        String deployment = getDeployString();
        String jvmArgs = getJVMArguments();
        // A system property that is not set shows up as the text "null" through string
        // concatenation.
        return "ExpoVit: " + expoVit + ", user: " + user + ", OS: " + os + ", runtime: " + system + ", deployment: " + deployment + ", launcher: " + launcher + ", jvmArgs: " + jvmArgs;
    }

    private static String getJVMArguments() {
        RuntimeMXBean runtimeMxBean = ManagementFactory.getRuntimeMXBean();
        List<String> arguments = runtimeMxBean.getInputArguments();
        // List.toString renders the arguments as "[-Xmx1g, -Dkey=value]".
        return arguments.toString();
    }

    public static String getOsNameAndVersion() {
        String name = System.getProperty("os.name");
        String version = System.getProperty("os.version");
        return name + " (" + version + ")";
    }

    public static String getLauncherVersion() {
        return System.getProperty("launcher.version");
    }

    public static String getRuntimeVersion() {
        return System.getProperty("java.runtime.version");
    }

    /** the launcher sets the launcher.version system property */
    public static boolean isLaunchedByLauncher() {
        return getLauncherVersion() != null;
    }

    public static String getDeployString() {
        // Gives an empty string under the launcher and "jar" otherwise.
        return SystemUtil.isLaunchedByLauncher() ? "" : "jar";
    }

    public static boolean isOsWindows() {
		// A substring match that ignores case.
		return System.getProperty("os.name").toLowerCase().contains("windows"); 	
    }
    
    public static String getMemoryInfo() {
        // Divides by 1,000,000 with integer division: 268435456 total and 4294967296 max give "268
        // / 4294MB".
        return Runtime.getRuntime().totalMemory() / NumberUtil.ONE_MILLION + " / " + Runtime.getRuntime().maxMemory() / NumberUtil.ONE_MILLION + "MB";
    }
    
    public static File getUserHomeDir() {
    	return new File(System.getProperty("user.home"));
    }
}
