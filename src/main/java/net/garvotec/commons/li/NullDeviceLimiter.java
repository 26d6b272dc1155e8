package net.garvotec.commons.li;

/**
 * Null device limiter, always returns allowed.
 */
public class NullDeviceLimiter implements DeviceLimiter {
    @Override
    public WorkflowPolicy.LicenseServerResponse isDeviceAllowed(String userId) {
        // Ignores userId, so every user and device is allowed.
        return WorkflowPolicy.LicenseServerResponse.LI_CEN_SED;
    }
}
