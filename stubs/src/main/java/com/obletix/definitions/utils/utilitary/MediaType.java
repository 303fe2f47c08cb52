// Stand-in for the API definitions library: the formats a definition is printed in.
package com.obletix.definitions.utils.utilitary;

public enum MediaType {
    JSON, YAML
}
