package app.billing;

import android.app.Activity;

/** What BillingFacade.init and setDebugTag hand to the billing classes: the activity, the game's listener, a label. */
class AppState {
    /**
     * Static and null until set. trackPurchase reads currentActivity inside a try block.
     */
    static Activity currentActivity;
    static ResultListener config;
    static String label;
}
