package org.talend.designer.components.sparkprovider.codegen;

import java.util.Vector;
import java.util.function.Function;

import org.apache.log4j.Logger;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.temp.ECodePart;
import org.talend.core.model.temp.ETypeGen;
import org.talend.designer.bigdata.avro.AvroRecordStructGenerator;
import org.talend.designer.codegen.ICodeGenerator;
import org.talend.designer.codegen.config.EInternalTemplate;
import org.talend.designer.codegen.config.NodesSubTree;
import org.talend.designer.codegen.config.NodesTree;
import org.talend.designer.codegen.exception.CodeGeneratorException;
import org.talend.designer.codegen.model.CodeGeneratorEmittersPoolFactory;
import org.talend.designer.common.BigDataCodeGeneratorArgument;

/**
 * The base of the big-data code generators: the job's node tree (one sub-tree per sub-job), its
 * configuration node, the record struct generator the templates share, and the calls into the JET
 * emitters pool (a template is found by its name, a component's as "<component>_<part>"). Subclasses walk the tree and choose the templates and code parts.
 */
public abstract class BigDataCodeGenerator implements ICodeGenerator {

    protected static final Logger log = Logger.getLogger(BigDataCodeGenerator.class);

    protected final IProcess process;

    protected final String[] codeOptions;

    protected final NodesTree processTree;

    /** The job's configuration node (e.g. tSparkConfiguration), or null when the job has none. */
    protected INode connectionNode;

    protected boolean statistics;

    private final AvroRecordStructGenerator recordStructGenerator;

    public BigDataCodeGenerator(IProcess process, String[] codeOptions) {
        this.process = process;
        this.codeOptions = codeOptions;
        this.processTree = new NodesTree(process.getGeneratingNodes());
        for (INode node : process.getGeneratingNodes()) {
            if (node.getComponent() != null && getConfigurationComponentName().equals(node.getComponent().getName())) {
                connectionNode = node;
                break;
            }
        }
        this.recordStructGenerator = new AvroRecordStructGenerator(null, "local_project", process.getName()); //$NON-NLS-1$
    }

    protected abstract String getConfigurationComponentName();

    protected abstract ETypeGen getGeneratorType();

    protected abstract StringBuffer generateComponentsCode(NodesSubTree subProcess, INode node, ECodePart part)
            throws CodeGeneratorException;

    protected abstract StringBuffer generatesTreeCode(NodesSubTree subProcess, INode node, ECodePart part)
            throws CodeGeneratorException;

    /** What a template gets: the node or the header/footer arguments, with the job's record structs. */
    protected BigDataCodeGeneratorArgument createCodeGeneratorArgument() {
        BigDataCodeGeneratorArgument argument = new BigDataCodeGeneratorArgument(null, recordStructGenerator);
        argument.setJobName(process.getName());
        return argument;
    }

    private String generate(String templateName, Object argument) throws CodeGeneratorException {
        Function<Object, String> emitter = CodeGeneratorEmittersPoolFactory.getEmitter(templateName);
        if (emitter == null) {
            return ""; //$NON-NLS-1$
        }
        try {
            BigDataCodeGeneratorArgument codeGenArgument = createCodeGeneratorArgument();
            codeGenArgument.setArgument(argument);
            return emitter.apply(codeGenArgument);
        } catch (RuntimeException e) {
            log.error(e.getMessage(), e);
            throw new CodeGeneratorException(e);
        }
    }

    /** The code of one node for one part, from its component's template; empty when the component has none. */
    protected String generateComponentCode(NodesSubTree subProcess, INode node, ECodePart part) throws CodeGeneratorException {
        if (!node.isActivate()) {
            return ""; //$NON-NLS-1$
        }
        return generate(node.getComponent().getName() + "_" + part.getName(), node); //$NON-NLS-1$
    }

    /** The code of an internal template for the header/footer arguments. */
    protected String generateTypedComponentCode(EInternalTemplate template, Object argument) throws CodeGeneratorException {
        return generate(template.getTemplateName(), argument);
    }

    /** The code of an internal template that wraps one node's code for one part; it gets the node and the part. */
    protected String generateTypedComponentCode(EInternalTemplate template, INode node, ECodePart part)
            throws CodeGeneratorException {
        Vector<Object> argument = new Vector<Object>(2);
        argument.add(node);
        argument.add(part);
        return generate(template.getTemplateName(), argument);
    }
}
