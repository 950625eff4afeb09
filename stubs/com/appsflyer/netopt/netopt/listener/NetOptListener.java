// Stand-in for the network-optimisation module's result callback (NetOptListener): a(success).
package com.appsflyer.netopt.netopt.listener;

public interface NetOptListener {

    void a(boolean success);
}
