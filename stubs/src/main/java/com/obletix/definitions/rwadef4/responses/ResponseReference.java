// Stand-in for the API definitions library: a response given by the JSON reference of a component response
// (#/components/responses/<uuid>).
package com.obletix.definitions.rwadef4.responses;

public class ResponseReference implements ResponseOrReference {

    public String status;

    public String reference;

    @Override
    public String getStatus() {
        return status;
    }

    public String getReferencedElementJsonReference() {
        return reference;
    }
}
