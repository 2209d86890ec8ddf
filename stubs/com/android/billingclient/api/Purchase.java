// Stand-in for the billing library's purchase record; the stand-in client makes none.
package com.android.billingclient.api;

public class Purchase {
}
