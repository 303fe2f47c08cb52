// Stand-in for the API definitions library: the reusable parts of a definition, keyed by UUID.
package com.obletix.definitions.rwadef4;

import com.obletix.definitions.rwadef4.responses.ResponseOrReference;
import com.obletix.definitions.rwadef4.technical.UuidMap;
import com.obletix.definitions.rwadef4.types.DataType;

public class Components {

    public UuidMap<DataType<?>> pathVariables = new UuidMap<>();

    public UuidMap<DataType<?>> queryParameters = new UuidMap<>();

    public UuidMap<DataType<?>> headers = new UuidMap<>();

    public UuidMap<ResponseOrReference> responses = new UuidMap<>();
}
