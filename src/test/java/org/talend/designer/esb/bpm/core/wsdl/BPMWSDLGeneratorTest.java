/*
 * Tests the BPM WSDL generator singleton and the BPM extension manager. The WSDL test fills a
 * process parameter with names, a namespace and a service URI, then checks the generated WSDL: one
 * element for each enabled data item, a fallback element when none is enabled, the port type, the
 * service location, and that no '%' character is left. Other tests check the mapping from Java
 * type names to XSD types, and that the extension manager keeps and returns the list of services
 * it was given.
 */
package org.talend.designer.esb.bpm.core.wsdl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.talend.designer.esb.bpm.core.service.BPMExtensionManager;
import org.talend.designer.esb.bpm.core.service.IBPMService;

import studio.host.Studio;

class BPMWSDLGeneratorTest {

    @Test
    void wsdlHoldsOneElementPerEnabledData() {
        Studio.start();
        BPMProcessParameter parameter = new BPMProcessParameter();
        parameter.setProcessName("LoanService");
        parameter.setServiceRequestElement("LoanRequest");
        parameter.setServiceReponseElement("LoanResponse");
        parameter.setPortTypeName("LoanPortType");
        parameter.setOperationName("applyForLoan");
        parameter.setNamespace("http://example.org/loan");
        parameter.setServiceURI("http://127.0.0.1:8040/services/LoanService");
        BPMProcessData amount = new BPMProcessData("amount", "id_Double");
        // getTypeValue turns the Java class name into the XSD type that the element declaration
        // later shows as "xsd:double".
        amount.setWsdlType(BPMWSDLGenerator.INSTANCE.getTypeValue("java.lang.Double"));
        BPMProcessData hidden = new BPMProcessData("internal", "id_String");
        // A disabled data item must leave no trace in the WSDL, not even its name.
        hidden.setEnabled(false);
        parameter.setProcessDatas(Arrays.asList(amount, hidden));

        String wsdl = BPMWSDLGenerator.INSTANCE.generateWSDLContent(parameter);
        assertTrue(wsdl.contains("<xsd:element name=\"amount\" type=\"xsd:double\"/>"));
        assertFalse(wsdl.contains("internal"));
        assertTrue(wsdl.contains("<wsdl:portType name=\"LoanPortType\">"));
        assertTrue(wsdl.contains("location=\"http://127.0.0.1:8040/services/LoanService\""));
        // No '%' character may survive anywhere in the generated text.
        assertFalse(wsdl.contains("%"));

        // With only the disabled item left, the generator emits a single optional, nillable string
        // element named no_data_in.
        parameter.setProcessDatas(Arrays.asList(hidden));
        assertTrue(BPMWSDLGenerator.INSTANCE.generateWSDLContent(parameter)
                .contains("<xsd:element name=\"no_data_in\" type=\"xsd:string\" minOccurs=\"0\" nillable=\"true\" />"));
    }

    @Test
    void unknownJavaTypesMapToAnyType() {
        assertEquals("xsd:dateTime", BPMWSDLGenerator.INSTANCE.getTypeValue("java.util.Date"));
        // Any type outside the mapping, such as List here, falls back to xsd:anyType.
        assertEquals("xsd:anyType", BPMWSDLGenerator.INSTANCE.getTypeValue("java.util.List"));
    }

    @Test
    void servicesComeFromTheExtensionPoint() {
        Studio.start();
        List<IBPMService> loaded = BPMExtensionManager.INSTANCE.getServices();
        // No extension contributes a BPM service in this host, so the loaded list is empty. The
        // second call returns the same list instance rather than loading a new one.
        assertTrue(loaded.isEmpty());
        assertSame(loaded, BPMExtensionManager.INSTANCE.getServices());

        // a list given to setService is the one returned afterwards
        List<IBPMService> given = new ArrayList<>();
        BPMExtensionManager.INSTANCE.setService(given);
        assertSame(given, BPMExtensionManager.INSTANCE.getServices());
        // Clears the list set above, so the given list does not stay in the shared singleton.
        BPMExtensionManager.INSTANCE.setService(null);
    }
}
