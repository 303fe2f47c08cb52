/*
 * Fills a WSDL text template bundled with the plugin from a BPMProcessParameter. Fixed
 * placeholders such as %SERVICE_NAME% are replaced by the parameter's strings, and %ELEMENTS% is
 * replaced by one xsd:element line per enabled process data. A separate lookup maps type names to
 * XSD types, read lazily from a properties file and cached in typesMap. The single INSTANCE keeps
 * the template and typesMap fields for all callers.
 */
package org.talend.designer.esb.bpm.core.wsdl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.Bundle;
import org.talend.designer.esb.bpm.core.ESBBpmActivator;

/**
 * Wrapper class for wsdl template and help to generate the wsdl.
 * 
 */
public class BPMWSDLGenerator {

    /**
     * Used both to rejoin template lines and to separate generated elements, so its length is what
     * gets trimmed off after the last element.
     */
    private static final String LINE_TAG = System.getProperty("line.separator");

    private static final String NAME_TAG = "%SERVICE_NAME%";

    private static final String ELEMENTS_TAG = "%ELEMENTS%";

    private static final String RESPONSE_TAG = "%RESPONSE_NAME%";

    private static final String REQUEST_TAG = "%REQUEST_NAME%";

    private static final String OPERATION_TAG = "%OPERATION_NAME%";

    private static final String PORT_TYPE_TAG = "%PORT_TYPE_NAME%";

    private static final String NAMESPACE_TAG = "%NAME_SPACE_URI%";

    private static final String SERVICE_URI = "%SERVICE_URI%";

    public static final String RESPONSE_ITEM_NAME = "processInstanceId";

    /**
     * Name of the optional placeholder element written when no process data is enabled, so the
     * element list is never empty.
     */
    private static final String EMPTY_PARAM_ID = "no_data_in";

    public static final BPMWSDLGenerator INSTANCE = new BPMWSDLGenerator();

    /**
     * Held in a field, but replaced on each generation call.
     */
    private String template;

    private Map<String, String> typesMap;

    private BPMWSDLGenerator() {
    }

    /**
     * Wraps the service name and data list in a fresh BPMProcessParameter whose other fields stay
     * unset.
     */
    public String generateWSDLContent(final String serviceName, List<BPMProcessData> datas) {
        BPMProcessParameter parameter = new BPMProcessParameter();
        parameter.setProcessName(serviceName);
        parameter.setProcessDatas(datas);
        return generateWSDLContent(parameter);
    }

    public String generateWSDLContent(final BPMProcessParameter parameter) {
        // Clearing first makes the next check always true, so the template is re-read from the
        // bundle on every call.
        template = null;
        if (template == null) {
            template = loadWSDLTemplate();
        }
        if (template == null) {
            throw new RuntimeException("WSDL template file loads error!"); //$NON-NLS-1$
        }
        // Each replacement value must be non-null, because String.replace throws
        // NullPointerException for a null replacement.
        String content = template.replace(NAME_TAG, parameter.getProcessName());
        content = content.replace(REQUEST_TAG, parameter.getServiceRequestElement());
        content = content.replace(RESPONSE_TAG, parameter.getServiceReponseElement());
        content = content.replace(PORT_TYPE_TAG, parameter.getPortTypeName());
        content = content.replace(OPERATION_TAG, parameter.getOperationName());
        content = content.replace(NAMESPACE_TAG, parameter.getNamespace());
        content = content.replace(SERVICE_URI, parameter.getServiceURI());

        StringBuffer buffer = new StringBuffer();
        String type;
        String name;
        boolean hasData = false;
        // getProcessDatas never returns null; it creates an empty list on demand, and in that case
        // the placeholder element is used.
        for (BPMProcessData data : parameter.getProcessDatas()) {
            if (!data.isEnabled()) {
                continue;
            }
            type = data.getWsdlType();
            name = data.getName();
            buffer.append("<xsd:element name=\"").append(name).append("\" type=\"").append(type).append("\"/>") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    .append(LINE_TAG);
            hasData = true;
        }
        if (!hasData) {
            buffer.append("<xsd:element name=\"").append(EMPTY_PARAM_ID).append("\" type=\"").append("xsd:string") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    .append("\" minOccurs=\"0\" nillable=\"true\" />").append(LINE_TAG);
        }
        // The buffer always holds at least one element, so this only drops the trailing separator.
        // For example, a single enabled item "a" of type "xsd:int" yields exactly <xsd:element
        // name="a" type="xsd:int"/>.
        String wsdlQuery = buffer.substring(0, buffer.length() - LINE_TAG.length());
        content = content.replace(ELEMENTS_TAG, wsdlQuery);
        return content;
    }

    /**
     * Get the specified type value.
     */
    public String getTypeValue(final String type) {
        // After a failed load the map is null again, so the next call retries the load.
        if (typesMap == null) {
            loadTypesMap();
        }
        // null means the type table could not be read, while an unknown type falls back to
        // xsd:anyType below.
        if (typesMap == null) {
            return null;
        }
        String retStr = typesMap.get(type);
        if (retStr == null) {
            return "xsd:anyType"; //$NON-NLS-1$
        }
        return retStr;
    }

    @SuppressWarnings("rawtypes")
    private void loadTypesMap() {
        typesMap = new HashMap<String, String>();
        Properties prop = new Properties();
        try {
            // Resolved relative to BPMProcessParameter's package, so the resource is
            // type.properties in this same wsdl package.
            InputStream inputStream = BPMProcessParameter.class.getResourceAsStream("type.properties"); //$NON-NLS-1$
            prop.load(inputStream);
            for (Map.Entry entry : prop.entrySet()) {
                typesMap.put((String) entry.getKey(), (String) entry.getValue());
            }
            prop.clear();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Discards any partly filled map, so callers see null rather than an incomplete table.
            typesMap = null;
        }
    }

    /**
     * Resolves the bundle resource to a local file URL, reads it as UTF-8 and rejoins the lines
     * with the platform separator, which normalizes line endings. Any failure prints the stack
     * trace and returns null, which generateWSDLContent turns into a RuntimeException.
     */
    private String loadWSDLTemplate() {
        Bundle bundle = ESBBpmActivator.getDefault().getBundle();
        URL fileURL = bundle.getResource("wsdl/DemoService.template"); //$NON-NLS-1$
        try {
            URL localFileURL = FileLocator.toFileURL(fileURL);
            InputStream inputStream = localFileURL.openStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            String line = reader.readLine();
            StringBuffer buffer = new StringBuffer();
            while (line != null) {
                buffer.append(line).append(LINE_TAG);
                line = reader.readLine();
            }
            inputStream.close();
            return buffer.toString();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }
}
