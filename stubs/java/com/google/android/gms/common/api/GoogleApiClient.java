// Stand-in for Google Play services base (GoogleApiClient): connects on the main thread and tells its
// ConnectionCallbacks; keeps the options given for each Api and the context that built it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {
    private final Context context;
    private final Map<Api<?>, Object> apis;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<Runnable> onDisconnect = new ArrayList<>();
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = builder.apis;
        connectionCallbacks = builder.connectionCallbacks;
    }

    public Context getContext() {
        return context;
    }

    /** Stand-in: the options this client was built with for the api, or null. */
    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) apis.get(api);
    }

    /** Stand-in: work to undo when the client disconnects (e.g. location updates it asked for). */
    public void addDisconnectAction(Runnable action) {
        onDisconnect.add(action);
    }

    /**
     * This stub never calls onConnectionSuspended, which Play services calls when its service
     * connection drops.
     */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connected) {
                return;
            }
            connected = true;
            for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
                callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connected = false;
        for (Runnable action : onDisconnect) {
            action.run();
        }
        onDisconnect.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apis = new HashMap<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private boolean autoManage;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            apis.put(api, null);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /** The stand-in never fails to connect, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * The client is kept connected for the activity: the stand-in connects it when built, and
         * never fails, so the listener is never called.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            // Play services also disconnects an auto-managed client in the activity's onStop and
            // reconnects it in onStart; this stub never disconnects it on its own.
            autoManage = true;
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(this);
            if (autoManage) {
                client.connect();
            }
            return client;
        }
    }
}
