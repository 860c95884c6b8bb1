package de.elbevia.base.net;

/**
 * Used for server side call of devices installed devices.
 */
public interface CcDeviceListener
{

    /**
     * Server-side callbacks, each keyed by the id the device sent.
     */
    public void stillAliveReceived(String deviceId);
    public void dataReceived(String deviceId, CcDeviceData data);
    public void infoReceived(String deviceId, CcDeviceInfo info);
}
