// Stand-in for the API definitions library: a typed parameter or body of the internal contract. The type is
// "string", "integer", "number", "boolean", "date", "datetime", "time", "file", "array" or "object", or the JSON
// reference of a component (e.g. #/components/queryParameters/<uuid>).
package com.obletix.definitions.rwadef4.types;

import java.util.ArrayList;
import java.util.List;

public class DataType<T> {

    public String name;

    public String type;

    public boolean required;

    public T defaultValue;

    public List<String> mediaTypes = new ArrayList<>();

    public String getName() {
        return name;
    }

    public boolean isRequired() {
        return required;
    }
}
