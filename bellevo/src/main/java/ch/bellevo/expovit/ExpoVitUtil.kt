/*
 * Reads the license key from the configuration service once and caches it, then sends it as a
 * bearer Authorization header on outgoing connections. It also passes through the VM info and
 * proxy settings from the same service.
 */
package ch.bellevo.expovit

import ch.bellevo.expovit.model.config.conf.ProxyConfiguration
import ch.bellevo.expovit.model.config.conf.options.VmInfo
import ch.bellevo.expovit.service.Services
import ch.bellevo.expovit.service.config.IConfigService
import ch.bellevo.expovit.service.logging.ILoggingService
import java.net.URLConnection
import java.util.logging.Level

object ExpoVitUtil {
    /**
     * Set only on the first successful lookup. Later reads of licenseKey skip the configuration
     * service entirely.
     */
    private var cachedLicenseKey: String? = null

    val licenseKey: String?
        get() {
            try {
                if (cachedLicenseKey == null) {
                    val configService = Services.get<IConfigService>(IConfigService::class.java)
                    val passarLicenseInfo = configService.passarLicenseInfo
                    val licenceKey = passarLicenseInfo.guid.value
                    // The passar key wins when it is non-empty. Otherwise the edec key is cached,
                    // even if it is empty, so the lookup is not repeated.
                    if (licenceKey.isNotEmpty()) {
                        cachedLicenseKey = licenceKey
                    } else {
                        cachedLicenseKey = configService.edecLicenseInfo.guid.value
                    }
                }
                return cachedLicenseKey!!
            }
            catch (e: Exception) {
                // Any failure while looking up the service or the license info is logged at INFO
                // and yields null, and nothing is cached, so the next call retries.
                Services.get<ILoggingService>(ILoggingService::class.java).logSilent(Level.INFO,  "Error during license key extraction: '$e'")
            }
            return null
        }

    fun setLicenseKeyAuthHeader(urlConnection: URLConnection) {
        val licenseKey = licenseKey
        // When no key could be resolved, the connection is left without an Authorization header.
        if (licenseKey != null) {
            urlConnection.setRequestProperty("Authorization", "Bearer $licenseKey")
        }
    }

    /**
     * The VM info and proxy settings are not cached, so each read asks the configuration service
     * again.
     */
    val vmInfo: VmInfo
        get()  {
            val configService = Services.get<IConfigService>(IConfigService::class.java)
            return configService.proxyConfiguration.vmInfo
        }

    val proxyInfo: ProxyConfiguration
        get()  {
            val configService = Services.get<IConfigService>(IConfigService::class.java)
            return configService.proxyConfiguration
        }

}
