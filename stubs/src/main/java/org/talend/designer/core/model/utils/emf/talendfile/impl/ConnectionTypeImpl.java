// Stand-in for the studio host: the saved form of a connection; its features are ConnectionType's in the package.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.ecore.EClass;
import org.talend.designer.core.model.utils.emf.talendfile.ConnectionType;

/**
 * Stores only a connection's label, source, target, connector name, line style and metaname in
 * this stub, whereas the studio's connection model also carries the connection's element
 * parameters and label offsets.
 */
public class ConnectionTypeImpl extends TalendFileObjectImpl implements ConnectionType {

    private String label;

    private String source;

    private String target;

    private String connectorName;

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String value) {
        label = value;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setSource(String value) {
        source = value;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    public void setTarget(String value) {
        target = value;
    }

    @Override
    public String getConnectorName() {
        return connectorName;
    }

    @Override
    public void setConnectorName(String value) {
        connectorName = value;
    }

    private int lineStyle;

    @Override
    public int getLineStyle() {
        return lineStyle;
    }

    @Override
    public void setLineStyle(int value) {
        lineStyle = value;
    }

    private String metaname;

    @Override
    public String getMetaname() {
        return metaname;
    }

    @Override
    public void setMetaname(String value) {
        metaname = value;
    }

    @Override
    protected EClass eStaticClass() {
        return eClassNamed("ConnectionType"); //$NON-NLS-1$
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureName(featureID)) {
        case "label": return label; //$NON-NLS-1$
        case "source": return source; //$NON-NLS-1$
        case "target": return target; //$NON-NLS-1$
        case "connectorName": return connectorName; //$NON-NLS-1$
        case "metaname": return metaname; //$NON-NLS-1$
        case "lineStyle": return lineStyle; //$NON-NLS-1$
        default: return super.eGet(featureID, resolve, coreType);
        }
    }

    @Override
    public void eSet(int featureID, Object value) {
        switch (featureName(featureID)) {
        case "label": setLabel((String) value); return; //$NON-NLS-1$
        case "source": setSource((String) value); return; //$NON-NLS-1$
        case "target": setTarget((String) value); return; //$NON-NLS-1$
        case "connectorName": setConnectorName((String) value); return; //$NON-NLS-1$
        case "metaname": setMetaname((String) value); return; //$NON-NLS-1$
        case "lineStyle": setLineStyle((Integer) value); return; //$NON-NLS-1$
        default: super.eSet(featureID, value);
        }
    }
}
