// Stand-in for the studio host: reads a data service's WSDL (kept in the item) with WSDL4J.
package org.talend.repository.services.utils;

import java.io.ByteArrayInputStream;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import org.talend.core.model.properties.ReferenceFileItem;
import org.talend.repository.services.model.services.ServiceItem;
import org.xml.sax.InputSource;

public final class WSDLUtils {

    private WSDLUtils() {
    }

    public static Definition getDefinition(ServiceItem item) throws WSDLException {
        for (ReferenceFileItem file : item.getReferenceResources()) {
            if ("wsdl".equals(file.getExtension())) {
                WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
                reader.setFeature("javax.wsdl.verbose", false);
                return reader.readWSDL(null, new InputSource(new ByteArrayInputStream(file.getContent().getInnerContent())));
            }
        }
        throw new WSDLException(WSDLException.OTHER_ERROR, "The service holds no WSDL");
    }

    public static boolean isOperationInBinding(Definition definition, String portTypeName, String operationName) {
        for (Object value : definition.getAllBindings().values()) {
            Binding binding = (Binding) value;
            if (binding.getPortType() != null && portTypeName.equals(binding.getPortType().getQName().getLocalPart())
                    && binding.getBindingOperation(operationName, null, null) != null) {
                return true;
            }
        }
        return false;
    }
}
