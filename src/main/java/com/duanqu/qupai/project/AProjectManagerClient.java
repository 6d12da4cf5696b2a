/*
 * Binds to MediaServer to get its ProjectManager and registers itself as a client while connected.
 * It drops the reference when the service disconnects or the owner is destroyed. onCreate must
 * come before onDestroy, and subclasses react by overriding the two empty callbacks.
 */
package com.duanqu.qupai.project;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.duanqu.qupai.MediaServer;
import com.duanqu.qupai.MediaService;

public class AProjectManagerClient implements ProjectManager.Client, ServiceConnection {

    protected ProjectManager _PM;

    public void onCreate(Context c) {
        // Flag 1 is Context.BIND_AUTO_CREATE, so binding also starts the service.
        c.bindService(new Intent(c, MediaServer.class), this, 1);
    }

    public void onDestroy(Context c) {
        if(_PM != null) {
            _PM.removeClient(this);
        }

        // unbindService does not deliver onServiceDisconnected, so it is called by hand below to
        // clear _PM.
        c.unbindService(this);
        if(_PM != null) {
            onServiceDisconnected(null);
        }
    }

    @Override
    public void onProjectListChange(ProjectManager pm) {

    }

    @Override
    public void onStateChange(ProjectManager pm) {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        _PM = ((MediaService)service).getProjectManager();
        if(_PM != null) {
            _PM.addClient(this);
            // Pushes the current project list at once instead of waiting for the first change.
            onProjectListChange(_PM);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        _PM = null;
    }

}
