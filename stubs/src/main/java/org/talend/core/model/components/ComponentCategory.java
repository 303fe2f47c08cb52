// Stand-in for the studio host: the kinds of job (component palettes) and the parameter categories.
package org.talend.core.model.components;

public enum ComponentCategory {
    CATEGORY_4_DI("DI"),
    CATEGORY_4_MAPREDUCE("MR"),
    CATEGORY_4_SPARK("SPARK"),
    CATEGORY_4_SPARKSTREAMING("SPARKSTREAMING"),
    CATEGORY_4_STRUCTUREDSTREAM("STRUCTUREDSTREAM"),
    CATEGORY_4_CAMEL("CAMEL");

    private final String name;

    ComponentCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static ComponentCategory getComponentCategoryFromName(String name) {
        for (ComponentCategory category : values()) {
            if (category.name.equals(name)) {
                return category;
            }
        }
        return null;
    }

    /** The palette of a job item, from its FRAMEWORK: MapReduce, Spark, Spark Streaming; a job without one is DI. */
    public static ComponentCategory getComponentCategoryFromItem(org.talend.core.model.properties.Item item) {
        Object framework = org.talend.core.hadoop.BigDataBasicUtil.getFramework(item);
        if ("MapReduce".equals(framework)) { //$NON-NLS-1$
            return CATEGORY_4_MAPREDUCE;
        }
        if ("Spark".equals(framework)) { //$NON-NLS-1$
            return CATEGORY_4_SPARK;
        }
        if ("Spark Streaming".equals(framework)) { //$NON-NLS-1$
            return CATEGORY_4_SPARKSTREAMING;
        }
        return CATEGORY_4_DI;
    }
}
