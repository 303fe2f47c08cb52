/*
 * Supplies a map of named properties, the same signature DataElement declares.
 */
package org.talend.designer.analysis.model;

import java.util.Map;

public interface IPropertiesProvider {
    Map<String, Object> getProperties();
}
