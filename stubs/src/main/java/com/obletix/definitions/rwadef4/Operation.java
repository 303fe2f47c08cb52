// Stand-in for the API definitions library: an operation of a resource.
package com.obletix.definitions.rwadef4;

import com.obletix.definitions.rwadef4.responses.ResponseOrReference;
import com.obletix.definitions.rwadef4.technical.UuidMap;
import com.obletix.definitions.rwadef4.types.DataType;

public class Operation {

    public enum Method {
        GET, PUT, POST, DELETE, OPTIONS, HEAD, PATCH, TRACE
    }

    public String operationId;

    public String name;

    public Method method;

    public UuidMap<DataType<?>> queryParameters = new UuidMap<>();

    public UuidMap<DataType<?>> headers = new UuidMap<>();

    public UuidMap<DataType<?>> bodies = new UuidMap<>();

    public UuidMap<ResponseOrReference> responses = new UuidMap<>();
}
