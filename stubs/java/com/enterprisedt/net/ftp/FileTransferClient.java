// Stand-in for edtFTPj 2.x com.enterprisedt.net.ftp.FileTransferClient: hands on to edtFTPj 1.5.3's FTPClient.
package com.enterprisedt.net.ftp;

import java.io.IOException;

public class FileTransferClient {
    private final FTPClient client = new FTPClient();
    private String userName;
    private String password;

    public void setRemoteHost(String remoteHost) throws IOException, FTPException {
        client.setRemoteHost(remoteHost);
    }

    public void setRemotePort(int remotePort) throws FTPException {
        client.setRemotePort(remotePort);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** The FTPClient itself carries the setConnectMode that callers set here. */
    public FTPClient getAdvancedFTPSettings() {
        return client;
    }

    /** Connects, logs in and, as FileTransferClient does by default, transfers in binary. */
    public void connect() throws IOException, FTPException {
        client.connect();
        client.login(userName, password);
        client.setType(FTPTransferType.BINARY);
    }

    public void uploadFile(String localFileName, String remoteFileName) throws IOException, FTPException {
        client.put(localFileName, remoteFileName);
    }

    public boolean isConnected() {
        return client.connected();
    }

    public void disconnect() throws IOException, FTPException {
        client.quit();
    }
}
