package org.talend.designer.bigdata.di.components;

import org.talend.core.model.process.INode;
import org.talend.designer.JobDesigner;
import org.talend.designer.codegen.config.CodeGeneratorArgument;

/**
 * The template API of the standard (non-Spark) big-data components: a helper wraps the node its
 * template generates and reads the node's parameters.
 */
public interface DesignerDIComponent {

    interface BigDataDIComponent extends DesignerDIComponent {

        /**
         * Supplies the code generation argument; getNode casts its getArgument() to INode.
         */
        CodeGeneratorArgument codeGeneratorArgument();

        /** The parameter of the node, of the default's type; the default when the node has none. */
        static <T> T getParameter(INode node, String code, T defaultValue) {
            return JobDesigner.parameter(node, code, defaultValue);
        }

        /** The node whose unique name the parameter holds (a connection component), else the default. */
        static INode getLinkedParameter(INode node, String code, INode defaultValue) {
            // A missing parameter reads as "", which counts as no link.
            String uniqueName = getParameter(node, code, "");
            // With no process or an empty name there is no lookup. A name that matches no node
            // also falls back to the default.
            INode linked = node.getProcess() == null || uniqueName.isEmpty() ? null
                    : node.getProcess().getNodeByUniqueName(uniqueName);
            return linked == null ? defaultValue : linked;
        }

        /** A password parameter as the encrypted literal the generated code decrypts. */
        static String getEncryptedParameter(INode node, String code, String defaultValue) {
            return JobDesigner.encryptedParameter(node, code, defaultValue);
        }

        default INode getNode() {
            // Assumes the argument is an INode; any other argument throws ClassCastException here.
            return (INode) codeGeneratorArgument().getArgument();
        }

        default <T> T getParameter(String code, T defaultValue) {
            return getParameter(getNode(), code, defaultValue);
        }

        default boolean getBooleanParameter(String code, boolean defaultValue) {
            return JobDesigner.booleanParameter(getNode(), code, defaultValue);
        }

        /** The node's unique name, which names its variables in the generated code. */
        default String getCid() {
            return getNode().getUniqueName();
        }
    }

    /** A component that uses a connection component (its __CONNECTION__). */
    interface WithConnection extends BigDataDIComponent {

        /** The name of the connection's catalog (its __NAME__), "" without a connection. */
        default String name() {
            // Null default, so an unset or unresolved connection gives "" rather than a lookup on
            // null.
            INode connection = BigDataDIComponent.getLinkedParameter(getNode(), "__CONNECTION__", null);
            return connection == null ? "" : BigDataDIComponent.getParameter(connection, "__NAME__", "");
        }
    }

    /** A component with one output flow. */
    interface WithOneOutput extends BigDataDIComponent {
    }

    /** A component with a schema. */
    interface WithSchema extends BigDataDIComponent {
    }
}
