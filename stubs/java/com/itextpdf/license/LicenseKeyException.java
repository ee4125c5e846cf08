/*
 * Stand-in for iText's licence-key module (com.itextpdf:itext-licensekey), which no registry
 * here serves: the exception that LicenseKey.loadLicenseFile throws when it refuses a key.
 */
package com.itextpdf.license;

public class LicenseKeyException extends Exception {
    public LicenseKeyException(String message) {
        super(message);
    }
}
