package org.talend.designer.common.tmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects generated Java source. A builder made from another one writes into the same buffer, so the
 * helpers of one template append to one text.
 */
public class CodeGeneratorBuilder {

    /**
     * Shared by a builder and every builder made from it, so toString on any of them returns the
     * whole text.
     */
    protected final StringBuilder sb;

    public CodeGeneratorBuilder() {
        this.sb = new StringBuilder();
    }

    public CodeGeneratorBuilder(CodeGeneratorBuilder parent) {
        this.sb = parent.sb;
    }

    /** Appends the statement {@code variable.method(arg1, arg2, ...);}. */
    public void addMethodCall(String variable, String method, String... arguments) {
        // With no arguments this writes "v.m();"; every statement ends with a newline.
        sb.append(variable).append('.').append(method).append('(').append(String.join(", ", arguments)).append(");\n");
    }

    /** Appends the statement {@code variable.method(first, others...);}. */
    public void addMethodCall(String variable, String method, String first, List<String> others) {
        // The first argument always comes before the others, in list order.
        List<String> arguments = new ArrayList<>();
        arguments.add(first);
        arguments.addAll(others);
        addMethodCall(variable, method, arguments.toArray(new String[0]));
    }

    /** The source generated so far. */
    @Override
    public String toString() {
        return sb.toString();
    }
}
