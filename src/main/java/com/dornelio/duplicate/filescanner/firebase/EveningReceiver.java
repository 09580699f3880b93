package com.dornelio.duplicate.filescanner.firebase;

/**
 * The evening reminder that HomeActivity.EveningTask sets; it posts the same notification as the
 * morning one.
 */
public class EveningReceiver extends MorningReceiver {
}
