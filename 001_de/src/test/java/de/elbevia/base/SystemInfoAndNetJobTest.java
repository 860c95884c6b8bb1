/*
 * Checks two helpers against the live machine. A port held by an open ServerSocket must be
 * reported busy, and free again once the socket is closed. The serial number lookup must give
 * non-blank text or fail with its fixed message.
 */
package de.elbevia.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

import de.elbevia.base.net.CcNetUtil;

/**
 * The system information and network helpers on this machine.
 */
class SystemInfoAndNetJobTest {

    @Test
    void portsInUseAreReportedAndAddressesListed() throws Exception {
        int port;
        // Port 0 lets the system pick any unused port, so the test relies on no fixed number that
        // could already be taken.
        try (ServerSocket taken = new ServerSocket(0)) {
            port = taken.getLocalPort();
            assertFalse(CcNetUtil.isFreePort(port));
        }
        assertTrue(CcNetUtil.isFreePort(port));
        assertNotNull(CcNetUtil.getMacAddresses());
    }

    @Test
    void serialNumberOrTheMessageThatThereIsNone() {
        try {
            assertFalse(CcSystemInfo.getSerialNumber().trim().isEmpty());
        } catch (RuntimeException e) {
            // machines without DMI data, /proc/cpuinfo serial or lshal (such as containers)
            assertEquals("Cannot find computer SN", e.getMessage());
        }
    }
}
