/*
 * Contract for the service that applies connection settings once at startup.
 */
package ch.bellevo.expovit.service.proxy;

public interface IConnectionService {

	void init();

}
