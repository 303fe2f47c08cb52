// Stand-in for the studio host: a failure of the code generator.
package org.talend.designer.codegen.exception;

import org.talend.commons.exception.SystemException;

public class CodeGeneratorException extends SystemException {

    private static final long serialVersionUID = 1L;

    public CodeGeneratorException(String message) {
        super(message);
    }

    public CodeGeneratorException(Throwable cause) {
        super(cause);
    }
}
