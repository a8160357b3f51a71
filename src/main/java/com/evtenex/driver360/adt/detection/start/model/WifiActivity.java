/*
 * Pairs one WifiInfo for a Wi-Fi connection with one for a disconnection. Either can be null, as
 * the empty constructor leaves both unset.
 */
package com.evtenex.driver360.adt.detection.start.model;

public class WifiActivity
{

    private WifiInfo connection;
    private WifiInfo disconnection;

    public WifiActivity(WifiInfo connection, WifiInfo disconnection) {
        this.connection = connection;
        this.disconnection = disconnection;
    }

    public WifiActivity() {    }

    public WifiInfo getConnection()
    {
        return connection;
    }

    public WifiInfo getDisconnection()
    {
        return disconnection;
    }

    public void setConnection(WifiInfo info)
    {
        this.connection = info;
    }

    public void setDisconnection(WifiInfo info)
    {
        this.disconnection = info;
    }
}
