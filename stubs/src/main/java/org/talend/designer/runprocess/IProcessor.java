// Stand-in for the studio host: generates a job's code and runs it.
package org.talend.designer.runprocess;

public interface IProcessor {

    /** Starts the job; statistics and trace ports, and the watch parameter, as the Run view gives them. */
    Process run(int statisticsPort, int tracePort, String watchParam) throws ProcessorException;
}
