package com.weltelor.dangdutnewpalapaoffline;

import android.app.Service;
import android.os.Binder;

/**
 * Binder handed out by the app's bound services; it gives the service itself to the connection,
 * which casts it to the service's class.
 */
public class ServiceBinder extends Binder {
    private final Service service;

    public ServiceBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
