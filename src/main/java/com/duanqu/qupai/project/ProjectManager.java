/*
 * Keeps the clients registered with MediaServer's project manager. addClient and removeClient are
 * synchronized, so clients on different threads can register and unregister safely against each
 * other.
 */
package com.duanqu.qupai.project;

import java.util.ArrayList;
import java.util.List;

/**
 * MediaServer 中的草稿管理者; 客户端连接后登记, 断开前注销.
 */
public class ProjectManager {

    public interface Client {
        void onProjectListChange(ProjectManager pm);

        void onStateChange(ProjectManager pm);
    }

    private final List<Client> _Clients = new ArrayList<Client>();

    public synchronized void addClient(Client client) {
        _Clients.add(client);
    }

    public synchronized void removeClient(Client client) {
        // Removes one occurrence only, so a client added twice stays registered once.
        _Clients.remove(client);
    }
}
