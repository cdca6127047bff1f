/* Stand-in for the NPCI common library (not served by any registry): told when the service is bound. */
package org.npci.upi.security.services;

public interface ServiceConnectionStatusNotifier {
    void serviceConnected(CLServices service);

    /**
     * Never called by this stub, unlike the library when its service disconnects.
     */
    void serviceDisconnected();
}
