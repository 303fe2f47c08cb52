// Stand-in for the studio host: builds the distribution of a name and version from those the host knows (registered).
package org.talend.hadoop.distribution;

import java.util.ArrayList;
import java.util.List;

import org.talend.hadoop.distribution.component.HadoopComponent;

public final class DistributionFactory {

    private static final List<HadoopComponent> DISTRIBUTIONS = new ArrayList<>();

    private DistributionFactory() {
    }

    public static void register(HadoopComponent distribution) {
        DISTRIBUTIONS.add(distribution);
    }

    public static void clear() {
        DISTRIBUTIONS.clear();
    }

    public static HadoopComponent buildDistribution(String distribution, String version) throws Exception {
        for (HadoopComponent component : DISTRIBUTIONS) {
            if (component.getDistribution().equals(distribution) && component.getVersion().equals(version)) {
                return component;
            }
        }
        throw new Exception("Unknown distribution " + distribution + " " + version);
    }
}
