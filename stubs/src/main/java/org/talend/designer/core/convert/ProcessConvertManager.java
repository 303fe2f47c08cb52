// Stand-in for the studio host: finds the registered job converter of a kind.
package org.talend.designer.core.convert;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.IService;

public final class ProcessConvertManager {

    private static final ProcessConvertManager INSTANCE = new ProcessConvertManager();

    private ProcessConvertManager() {
    }

    public static ProcessConvertManager getInstance() {
        return INSTANCE;
    }

    /** The registered converter service of that kind, or null. */
    public IProcessConvertService extractConvertService(ProcessConverterType type) {
        for (IService service : GlobalServiceRegister.getDefault().getServices()) {
            if (service instanceof IProcessConvertService && ((IProcessConvertService) service).getConverterType() == type) {
                return (IProcessConvertService) service;
            }
        }
        return null;
    }
}
