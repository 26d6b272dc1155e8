package net.garvotec.commons.li;

/**
 * Allows client applications to define their own workflow policies.
 */
public interface WorkflowPolicy {
    public boolean allowAccess();

    public void processServerResponse(LicenseServerResponse response, ResponseData responseData);

    /**
     * Verdicts passed to processServerResponse and returned by DeviceLimiter.isDeviceAllowed.
     */
    enum LicenseServerResponse {
        LI_CEN_SED, NOT_LIC_ENS_ED, RE_TRY
    }
}
