package net.garvotec.commons.li;

/**
 * Decides whether the device of the given user is allowed to run the application.
 */
public interface DeviceLimiter {
    /**
     * Returns a license verdict for userId; NullDeviceLimiter always answers LI_CEN_SED.
     */
    public WorkflowPolicy.LicenseServerResponse isDeviceAllowed(String userId);
}
