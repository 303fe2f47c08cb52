// Stand-in for the API definitions library: a response of an operation, given in place or by reference.
package com.obletix.definitions.rwadef4.responses;

public interface ResponseOrReference {

    String getStatus();
}
