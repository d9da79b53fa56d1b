/*
 * Proxy source selected in ProxyHost; userProxy is that field's annotated default.
 */
package ch.bellevo.expovit.model.config.conf.options;

public enum ProxyType {
    systemProxy,
    userProxy
}
