/*
 * Reads the settings of a single-output source from the code generator argument's parameters and
 * assembles them into an options map keyed by names in double quotes. Rows per second falls back
 * to 1 and ramp-up time to 0.
 */
package org.talend.designer.components.streaming;

import java.util.HashMap;
import java.util.Map;

import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;

public class TRateInput implements DesignerComponent.BigDataComponent, DesignerComponent.WithOneOutput {

    private final BigDataCodeGeneratorArgument argument;

    public TRateInput(BigDataCodeGeneratorArgument argument) {
        this.argument = argument;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return argument;
    }

    public String rowsPerSecond() {
        return parameter("__ROWS_PER_SECOND__", "1");
    }

    public String rampUpTime() {
        return parameter("__RAMP_UP_TIME__", "0");
    }

    public String numPartitions() {
        return parameter("__NUM_PARTITIONS__", "");
    }

    public boolean setNumPartitions() {
        return booleanParameter("__SET_NUM_PARTITIONS__", false);
    }

    public Map<String, String> options() {
        Map<String, String> options = new HashMap<>();
        // numPartitions is added only when its flag is set, so its empty fallback stays out of the
        // map while the flag is off. rowsPerSecond and rampUpTime are always present.
        if (setNumPartitions()) {
            options.put("\"numPartitions\"", numPartitions());
        }
        options.put("\"rowsPerSecond\"", rowsPerSecond());
        options.put("\"rampUpTime\"", rampUpTime());
        return options;
    }

}
