package com.synolio.amalyaumi;

/**
 * Asks whether today's charity (the sedekah amal with id "amalId") was given, and stores the answer
 * on that amal exactly as CekNotificationActivity does for the fasts.
 */
public class CekSedekahNotificationActivity extends CekNotificationActivity {
}
