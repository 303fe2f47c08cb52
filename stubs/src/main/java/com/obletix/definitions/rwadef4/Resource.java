// Stand-in for the API definitions library: a path of the contract, with its path variables and operations.
package com.obletix.definitions.rwadef4;

import com.obletix.definitions.rwadef4.technical.UuidMap;
import com.obletix.definitions.rwadef4.types.DataType;

public class Resource {

    public String path;

    public UuidMap<DataType<?>> pathVariables = new UuidMap<>();

    public UuidMap<Operation> operations = new UuidMap<>();
}
