/*
 * Picks the Java function interface, the call return type and the return statement to emit for a
 * generated foreachRDD callback, depending on the Spark version. Each factory chooses the boxed
 * Void form for versions ordered before SPARK_2_0 and the void form otherwise. The getters hand
 * the chosen strings to the code template.
 */
package org.talend.designer.spark.generator.utils;

import org.talend.hadoop.distribution.ESparkVersion;

/**
 * {@link org.apache.spark.streaming.api.java.JavaDStream#foreachRDD} takes a different function signature depending on
 * the Spark version: before Spark 2.0 a function returning Void, from Spark 2.0 on a void function.
 */
public class ForeachRDDUtil {

    /**
     * True for the pre-2.0 form; both getCallReturnType and getCallReturnCode depend on it.
     */
    private final boolean usesBoxedVoid;

    private final String callArgumentType;

    private final String functionInterface;

    private ForeachRDDUtil(boolean usesBoxedVoid, String callArgumentType, String functionInterface) {
        this.usesBoxedVoid = usesBoxedVoid;
        this.callArgumentType = callArgumentType;
        this.functionInterface = functionInterface;
    }

    public static ForeachRDDUtil createFunction(ESparkVersion sparkVersion, String callArgumentType) {
        // compareTo is positive only when sparkVersion orders before SPARK_2_0, so SPARK_2_0
        // itself and later versions get VoidFunction.
        if (ESparkVersion.SPARK_2_0.compareTo(sparkVersion) > 0) {
            return new ForeachRDDUtil(true, callArgumentType,
                    "org.apache.spark.api.java.function.Function<" + callArgumentType + ", Void>");
        }

        return new ForeachRDDUtil(false, callArgumentType,
                "org.apache.spark.api.java.function.VoidFunction<" + callArgumentType + ">");
    }

    /**
     * Same version split, for callbacks that also receive the batch Time as their second argument.
     */
    public static ForeachRDDUtil createFunctionWithTime(ESparkVersion sparkVersion, String functionArgumentClass) {
        if (ESparkVersion.SPARK_2_0.compareTo(sparkVersion) > 0) {
            return new ForeachRDDUtil(true, functionArgumentClass,
                    "org.apache.spark.api.java.function.Function2<" + functionArgumentClass
                            + ", org.apache.spark.streaming.Time, Void>");
        }

        return new ForeachRDDUtil(false, functionArgumentClass,
                "org.apache.spark.api.java.function.VoidFunction2<" + functionArgumentClass
                        + ", org.apache.spark.streaming.Time>");
    }

    /**
     * On a version from SPARK_2_0 on, struct "row1Struct" gives
     * VoidFunction<org.apache.spark.api.java.JavaRDD<row1Struct>>, with return type void and
     * "return;".
     */
    public static ForeachRDDUtil createFunctionJavaRDD(ESparkVersion sparkVersion, String structName) {
        return createFunction(sparkVersion, "org.apache.spark.api.java.JavaRDD<" + structName + ">");
    }

    public static ForeachRDDUtil createFunctionJavaPairRDD(ESparkVersion sparkVersion, String keyStructName,
            String valueStructName) {
        // Key and value struct names are joined with a comma and no space.
        return createFunction(sparkVersion,
                "org.apache.spark.api.java.JavaPairRDD<" + keyStructName + "," + valueStructName + ">");
    }

    public static ForeachRDDUtil createFunctionWithTimeJavaPairRDD(ESparkVersion sparkVersion, String keyStructName,
            String valueStructName) {
        return createFunctionWithTime(sparkVersion,
                "org.apache.spark.api.java.JavaPairRDD<" + keyStructName + "," + valueStructName + ">");
    }

    public String getFunctionInterface() {
        return functionInterface;
    }

    public String getCallArgumentType() {
        return callArgumentType;
    }

    public String getCallReturnType() {
        return usesBoxedVoid ? "Void" : "void";
    }

    /**
     * A boxed Void method has to return null, while a void method just returns.
     */
    public String getCallReturnCode() {
        return usesBoxedVoid ? "return null;" : "return;";
    }
}
