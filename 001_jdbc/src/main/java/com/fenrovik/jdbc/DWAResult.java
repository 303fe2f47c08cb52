/*
 * Shared base for server results: each keeps a type label and can convert itself into a
 * DWAResultSet.
 */
package com.fenrovik.jdbc;

public abstract class DWAResult extends ServerCommunication{

  protected String resultType="DWAResult";

  public DWAResult(String resultType,DebugLog theDebug){
    super(theDebug,resultType,null);
    this.resultType = resultType;
  }

    public abstract DWAResultSet toResultSet();

}
