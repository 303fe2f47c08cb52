/*
 * Checked exception that carries a server node name, both in its message and for retrieval.
 */
package com.fenrovik.jdbc;

public class WrongHostException extends Exception
{

    private String correctHost;
    
    public WrongHostException (String correctHost){
        super("Current server node is " + correctHost);
        this.correctHost = correctHost;
    }
    
    /**
     * Returns the constructor's node name unchanged, possibly null.
     */
    public String getServerNode(){
        return correctHost;
    }

}
