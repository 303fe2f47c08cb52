// Stand-in for the API definitions library: a response of the internal contract (its status and bodies).
package com.obletix.definitions.rwadef4.responses;

import com.obletix.definitions.rwadef4.technical.UuidMap;
import com.obletix.definitions.rwadef4.types.DataType;

public class Response implements ResponseOrReference {

    public String status;

    public UuidMap<DataType<?>> bodies = new UuidMap<>();

    @Override
    public String getStatus() {
        return status;
    }
}
