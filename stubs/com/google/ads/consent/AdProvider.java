// Stand-in for the Google Consent SDK (com.google.ads.consent), which no registry here serves: only what the app
// calls. The status is kept in the "mobileads_consent" preferences; whether the user is in the EEA is the
// setting "in_eea" there (false unless set); the form is a plain dialog.
package com.google.ads.consent;

/**
 * This class is empty, unlike the SDK class, which has an id, a name and a policy URL.
 */
public class AdProvider {
}
