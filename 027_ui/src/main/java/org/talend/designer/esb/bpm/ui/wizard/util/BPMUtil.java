package org.talend.designer.esb.bpm.ui.wizard.util;

import org.talend.core.model.properties.ProcessItem;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.esb.bpm.core.wsdl.BPMProcessData;
import org.talend.designer.esb.bpm.core.wsdl.BPMProcessParameter;

/**
 * Maps the fields of the service's request onto the process data in the job's tXMLMap.
 */
public final class BPMUtil {

    public static final BPMUtil INSTANCE = new BPMUtil();

    private BPMUtil() {
    }

    /**
     * Adds one output expression per enabled process data: the request element's child of the same name (SOAP) or
     * the query parameter of that name (REST).
     */
    public void configureXmlMapNodeBy(Process process, BPMProcessParameter parameter) {
        ProcessItem item = (ProcessItem) process.getProperty().getItem();
        NodeType xmlMap = BPMJobUtil.findNode(item.getProcess(), BPMJobUtil.XML_MAP);
        // A job without a tXMLMap is left unchanged.
        if (xmlMap == null) {
            return;
        }
        for (BPMProcessData data : parameter.getProcessDatas()) {
            // Data unchecked in the data table get no output.
            if (!data.isEnabled()) {
                continue;
            }
            // For request element "startCase" and data "amount": SOAP gives
            // "[row1.payload:/startCase/amount]", REST gives "row1.amount".
            String expression = parameter.isSoap()
                    ? "[row1.payload:/" + parameter.getServiceRequestElement() + "/" + data.getName() + "]" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    : "row1." + data.getName(); //$NON-NLS-1$
            // Output named after the data, e.g. "OUTPUT:amount".
            BPMJobUtil.addParameter(xmlMap, "OUTPUT:" + data.getName(), expression); //$NON-NLS-1$
        }
    }
}
