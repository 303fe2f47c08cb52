// Stand-in for the studio host: the saved form of a connection.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.core.model.utils.emf.talendfile.ConnectionType;

public class ConnectionTypeImpl extends MinimalEObjectImpl.Container implements ConnectionType {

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



}
