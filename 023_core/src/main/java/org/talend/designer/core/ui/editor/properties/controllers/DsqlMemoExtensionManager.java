/*
 * Finds the single DsqlMemoControllerProvider contributed through an Eclipse extension point and
 * caches it. getInstance creates one shared manager on first call. getDsqlMemoControllerProvider
 * scans the extension registry on first use and keeps the result. The scan instantiates the class
 * attribute of each element with the expected name and keeps the instance that implements the
 * interface. A second such instance, or a failure to create one, ends the scan with a
 * RuntimeException.
 */
package org.talend.designer.core.ui.editor.properties.controllers;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class DsqlMemoExtensionManager {

    public static final String DSQL_MEMO_EXTENSION_POINT = "org.talend.designer.core.dsqlMemoControllerProvider";
    public static final String DSQL_MEMO_EXTENSION_POINT_CONFIGURABLE_ELEMENT = "dsqlMemoControllerProvider";
    public static final String ATTRIBUTE_CLASS = "class";
    private static DsqlMemoExtensionManager singleton = null;
    /**
     * Cached provider; a null result is not cached, so each call scans the registry again until a
     * provider is found.
     */
    private DsqlMemoControllerProvider dsqlMemoControllerProvider;

    public static DsqlMemoExtensionManager getInstance() {
        if (singleton == null) {
            singleton = new DsqlMemoExtensionManager();
        }
        return singleton;
    }

    private DsqlMemoExtensionManager() {}

    public DsqlMemoControllerProvider getDsqlMemoControllerProvider() {
        if (dsqlMemoControllerProvider == null) {
            dsqlMemoControllerProvider = loadExtension();
        }
        return dsqlMemoControllerProvider;
    }

    private DsqlMemoControllerProvider loadExtension() {
        DsqlMemoControllerProvider registeredExtension = null;
        final IExtensionRegistry registry = Platform.getExtensionRegistry();

        final IExtensionPoint point = registry.getExtensionPoint(DSQL_MEMO_EXTENSION_POINT);
        // A null point means no plug-in declares the extension point; the method then returns null
        // instead of failing.
        if (point == null) {
            return null;
        }
        // For each registered extension,
        for (final IExtension ext : point.getExtensions()) {
            // For each configurable element,
            for (final IConfigurationElement configElement : ext.getConfigurationElements()) {
                // Check which one it is and create the extension associated with that element.
                String configElementName = configElement.getName();
                // Configuration elements with any other name are ignored.
                if (DSQL_MEMO_EXTENSION_POINT_CONFIGURABLE_ELEMENT.equals(configElementName)) {
                    try {
                        final Object instance = configElement.createExecutableExtension(ATTRIBUTE_CLASS);
                        // An instance that does not implement the interface is skipped and does
                        // not count toward the one-provider limit.
                        if (instance instanceof DsqlMemoControllerProvider dsqlMemoExtension) {
                            if (registeredExtension == null) {
                                registeredExtension = dsqlMemoExtension;
                            } else {
                                // Two providers are rejected rather than picking one, so the
                                // result never depends on registry order.
                                throw new RuntimeException("Found more than one DsqlMemoControllerProvider extension!");
                            }
                        }
                    } catch (CoreException e) {
                        // A CoreException from instantiation becomes an unchecked exception that
                        // stops the whole scan, so no provider is returned.
                        throw new RuntimeException("Error in DsqlMemoControllerProvider extension definition");
                    }
                }
            }
        }
        return registeredExtension;
    }
}
