/*
 * Scans the main sources for literal getText keys and checks that each key resolves to a text of
 * its own.
 */
package ch.bellevo.launcher

import ch.bellevo.expovit.service.Services
import java.io.File
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TextsTest {

    /** Every text key the code passes to getText has a text of its own. */
    @Test
    fun everyKeyInTheCodeHasAText() {
        // Only literal keys that contain no double quote are found. Keys built at run time are not
        // seen.
        val keys = File("src/main/java").walk()
            .filter { it.isFile }
            .flatMap { Regex("getText\\(\"([^\"]+)\"\\)").findAll(it.readText()).map { match -> match.groupValues[1] } }
            .toSortedSet()
        // This guards the scan itself: run from a folder without src/main/java, it would find no
        // keys and pass trivially.
        assertTrue(keys.size > 50, "keys found: $keys")
        // A key counts as missing when getText returns the key unchanged or blank text.
        val missing = keys.filter { Services.getText(it) == it || Services.getText(it).isBlank() }
        assertTrue(missing.isEmpty(), "keys without a text: $missing")
        // The text for key 611 must take one formatted argument and leave no "%" behind.
        assertFalse(String.format(Services.getText("611"), 5).contains("%"))
    }
}
