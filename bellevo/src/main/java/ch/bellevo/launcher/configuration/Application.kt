/*
 * Lists the launchable applications, each bundling a display label, its JNLP file name, that
 * file's download URL under BASE_URL and an override key.
 */
package ch.bellevo.launcher.configuration

const val BASE_URL = "https://downloads.example"
private const val EDEC_JNLP = "edec-run.jnlp"
private const val EDEC_JNLP_URL = "$BASE_URL/$EDEC_JNLP"
private const val JNLP_OVERRIDE = "edec-jnlp.override"

private const val PASSAR_JNLP = "passar-run.jnlp"
private const val PASSAR_JNLP_URL = "$BASE_URL/$PASSAR_JNLP"
private const val PASSAR_JNLP_OVERRIDE = "passar-jnlp.override"

enum class Application(
    private val label: String,
    val jnlpName: String,
    val jnlpUrl: String,
    val jnlpOverride: String,
) {
    EDEC("e-dec", EDEC_JNLP, EDEC_JNLP_URL, JNLP_OVERRIDE),
    PASSAR("Passar", PASSAR_JNLP, PASSAR_JNLP_URL, PASSAR_JNLP_OVERRIDE);

    /**
     * Gives the label, so EDEC prints as "e-dec".
     */
    override fun toString(): String = label
}
