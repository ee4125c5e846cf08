/*
 * Stand-in for iText's licence-key module (com.itextpdf:itext-licensekey), which no registry
 * here serves. It holds no key and checks none: loadLicenseFile always refuses, so the app's
 * licence check stays in force and the app logs the refusal, as its code says.
 */
package com.itextpdf.license;

import java.io.InputStream;

public class LicenseKey {
    public static void loadLicenseFile(InputStream licenseIs) throws LicenseKeyException {
        throw new LicenseKeyException("No iText licence key is available: the licence is refused.");
    }
}
