// Stand-in for Google Play services base (ConnectionResult): why a GoogleApiClient failed to connect.
// The stand-in client always connects, so none is ever made; the type is here for the listeners.
package com.google.android.gms.common;

public final class ConnectionResult {
    private ConnectionResult() {
    }
}
