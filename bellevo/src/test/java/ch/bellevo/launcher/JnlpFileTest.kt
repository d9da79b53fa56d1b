/*
 * Builds a JNLP with a shared section and sections for Windows and Linux, and checks what JnlpFile
 * takes from it on Linux. It also checks the JRE version and the arguments read from the launcher
 * XML comment, and how JnlpLaunchConfiguration compares that version with the running JVM.
 */
package ch.bellevo.launcher

import ch.bellevo.expovit.util.OsName
import ch.bellevo.expovit.util.XMLUtil
import ch.bellevo.launcher.configuration.JnlpLaunchConfiguration
import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertDoesNotThrow

class JnlpFileTest {

    /**
     * The launcher text goes into its own XML comment beside an ordinary one. With OsName.Linux,
     * the Windows section has to be ignored.
     */
    private fun jnlp(launcherComment: String) = JnlpFile(XMLUtil.read("""
        <jnlp spec="1.0+" codebase="http://127.0.0.1:8000/app">
          <resources>
            <!-- an ordinary comment -->
            <!-- $launcherComment -->
            <jar href="app.jar" version="3.1" main="true"/>
            <jar href="lib.jar" version="2"/>
          </resources>
          <resources os="Windows">
            <jar href="win.jar" version="1"/>
            <nativelib href="win-native.jar" version="1"/>
          </resources>
          <resources os="Linux">
            <jar href="linux.jar" version="1"/>
            <nativelib href="linux-native.jar" version="4"/>
          </resources>
        </jnlp>""".byteInputStream()), OsName.Linux)

    @Test
    fun readsResourcesOfTheRunningSystemAndTheLauncherComment() {
        val file = jnlp("launcher-jre-version=17.0.2; command-line-args=-Da=1 -Db=2")

        // The main jar is not in resources, and each file name gets "__V" plus the version before
        // ".jar", so lib.jar with version 2 becomes lib__V2.jar.
        assertEquals(listOf("lib__V2.jar", "linux__V1.jar"), file.resources.map { it.fileName })
        // The main jar's URL is the codebase followed by its versioned file name.
        assertEquals("http://127.0.0.1:8000/app/app__V3.1.jar", file.mainJar.url)
        assertEquals(listOf("linux-native__V4.jar"), file.nativeLibs.map { it.fileName })
        // Four downloads: the main jar, lib, the Linux jar and the Linux native lib.
        assertEquals(4, file.downloadableResources.count())
        assertEquals("17.0.2", file.jre.versionString)
        // Everything after "command-line-args=" is kept as one string, spaces included.
        assertEquals("-Da=1 -Db=2", file.jre.commandLineArgs)
        // Native libraries sit in the jars folder below the given work folder.
        assertEquals(File("w/jars/linux-native__V4.jar"), file.nativeLibs.single().toLocalFilePath(File("w")))
    }

    @Test
    fun javaVersionCheckComparesTheJnlpVersionWithTheRunningOne() {
        val feature = Runtime.version().feature()
        fun check(version: String) = JnlpLaunchConfiguration(jnlp("launcher-jre-version=$version"), emptyMap()).checkJavaVersion()

        // These three cases pass: 17, a vendor-prefixed version with the running feature number,
        // and text that cannot be parsed at all. Only a feature number above the running one
        // throws.
        assertDoesNotThrow { check("17") }
        assertDoesNotThrow { check("corretto-$feature.0.1") }
        assertDoesNotThrow { check("not a version") }
        assertThrows(RuntimeException::class.java) { check("${feature + 1}") }
    }

    @Test
    fun jnlpWithoutLauncherCommentNeedsNoJavaVersionAndArgs() {
        val file = jnlp("no settings here")

        // Without the launcher comment the version is "0" and no JRE arguments are added.
        assertEquals("0", file.jre.versionString)
        assertEquals(emptyList<String>(), JnlpLaunchConfiguration(file, emptyMap()).getJreCommandLineArgs())
    }
}
