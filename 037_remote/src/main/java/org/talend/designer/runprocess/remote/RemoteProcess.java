/*
 * Presents a job running on a remote job server as a java.lang.Process. start sends the start
 * request, then repeatedly pulls the job's standard output from the server and writes it into a
 * pipe that callers read through getInputStream; network and server errors go into the error pipe.
 * exitValue asks for the job state on a worker thread with a bounded wait. It reports termination
 * only once the server no longer says RUNNING and the output loop has done its final flush. The
 * volatile running flag ties start, the output loop, exitValue and destroy together. The command,
 * exit and output clients must all be set through the setters before start or any request is made.
 */
package org.talend.designer.runprocess.remote;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.eclipse.jface.preference.IPreferenceStore;
import org.talend.commons.CommonsPlugin;
import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.commons.utils.threading.ExecutionLimiter;
import org.talend.commons.utils.time.TimeMeasure;
import org.talend.remote.client.AbstractObjectClient;
import org.talend.remote.commons.exception.ClientServerException;
import org.talend.remote.jobserver.client.CommandClient;
import org.talend.remote.jobserver.commons.IJobExecution;
import org.talend.remote.jobserver.commons.IJobsManager;
import org.talend.remote.jobserver.commons.JOB_EXECUTION_STATE;
import org.talend.remote.jobserver.commons.job.Job;
import org.talend.remote.jobserver.commons.message.server.response.JobExecutionStateMessage;
import org.talend.remote.jobserver.commons.message.server.response.JobStartedMessage;
import org.talend.utils.thread.ThreadUtils;

public class RemoteProcess extends Process {

    private static Logger log = Logger.getLogger(RemoteProcess.class);

    /**
     * System property holding the total time, in milliseconds, to wait for one job-state answer;
     * it is turned into a count of 100 ms polls.
     */
    private static final String JOBSERVER_RETRIEVE_TIMEOUT = "talend.jobserver.retrieve.jobstate.timeout"; //$NON-NLS-1$

    /**
     * Serves both as the default poll count and as the milliseconds per poll, so the default wait
     * is about 100 x 100 ms = 10 s.
     */
    private static final int DEFAULT_MAX_REPEAT_TIME = 100;

    private static String REQUEST_JOB_STATE_TIMER_ID = "Request job execution state"; //$NON-NLS-1$

    private PipedOutputStream stdOutputStream;

    private PipedInputStream errInputStream;

    private PipedInputStream stdInputStream;

    private PipedOutputStream errOutputStream;

    private CommandClient exitClient;

    private CommandClient outClient;

    private CommandClient commandClient;

    /**
     * Volatile because the output thread, the exitValue polling thread and destroy read and clear
     * it from different threads.
     */
    private volatile boolean running = false;

    private String processName;

    private Job job;

    protected String jobId;

    private IJobsManager jobManager;

    private IJobExecution jobExecution;

    /**
     * Set by destroy so that the output loop skips its final output retrieval for a killed job.
     */
    private boolean destroyed;

    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy 'at' HH:mm:ss");

    /**
     * Job-state requests run one at a time on this single worker, so a request that hangs delays
     * every later request queued behind it.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();

    private String jobServerId;

    private String projectId;

    /**
     * Creates two connected pipe pairs: bytes written to stdOutputStream or errOutputStream come
     * out of getInputStream or getErrorStream.
     */
    public RemoteProcess(Job job, String processName, IJobsManager jobManager) throws IOException {
        this.job = job;
        if (job != null) {
            jobId = job.getId();
        }
        this.processName = processName;
        this.jobManager = jobManager;
        stdInputStream = new PipedInputStream();
        errInputStream = new PipedInputStream();

        try {
            stdOutputStream = new PipedOutputStream(stdInputStream);
            errOutputStream = new PipedOutputStream(errInputStream);
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Uses pipes supplied by the caller instead of creating them, and leaves the job unset; only
     * the id is kept.
     */
    public RemoteProcess(String jobId, String processName, IJobsManager jobManager, PipedInputStream stdInputStream,
            PipedInputStream errInputStream, PipedOutputStream stdOutputStream, PipedOutputStream errOutputStream)
            throws IOException {
        this.jobId = jobId;
        this.processName = processName;
        this.jobManager = jobManager;
        this.stdInputStream = stdInputStream;
        this.errInputStream = errInputStream;
        this.stdOutputStream = stdOutputStream;
        this.errOutputStream = errOutputStream;
    }

    /**
     * Destroys the process.
     */
    @Override
    public void destroy() {
        try {
            // A kill is sent only for a started, still-running job. Clearing running afterwards
            // ends the output loop, which then skips the final retrieval because destroyed is set.
            if (running) {
                commandClient.requestKillJob(jobExecution, commandClient.getUser(), commandClient.getPassword(),
                        getJobServerId(), getProjectId());
                destroyed = true;
                stopFlag();
            }
        } catch (Exception e) {
            ExceptionHandler.process(e);
        }
    }

    ExecutionLimiter endedTestExecutionLimiter = new ExecutionLimiter(500L, false) {

        @Override
        protected void execute(boolean isFinalExecution, Object data) {
            isExecutable[0] = true;
        }
    };

    /**
     * Becomes true once the limiter has run its execute callback, and nothing here resets it.
     * Until then exitValue reports the job as unfinished without asking the server.
     */
    final boolean[] isExecutable = new boolean[1];

    /**
     * Set only at the end of the output loop; exitValue will not report termination before it, so
     * readers get all output first.
     */
    private boolean outputFlushed;

    /**
     * Remembers that the last output request failed with an IOException, so the error is written
     * once and a recovery notice can follow.
     */
    private boolean connectionBroken;

    protected void stopFlag() {
        running = false;
    }

    @Override
    public int exitValue() {
        boolean terminated = true;
        // exitValue follows the Process contract: it throws IllegalThreadStateException while the
        // job is unfinished and otherwise returns the exit code.
        endedTestExecutionLimiter.startIfExecutable();
        if (isExecutable[0]) {
            JOB_EXECUTION_STATE jobState = JOB_EXECUTION_STATE.NOT_FOUND;
            int exitValue = 0;
            try {
                jobState = retrieveJobExecutionState();
                // Null means the state request did not answer within the poll limit, which counts
                // as not finished rather than as an error.
                if (jobState == null) {
                    throw new IllegalThreadStateException();
                }
                // A RUNNING state only keeps the job unfinished while the local flag is still set;
                // after destroy or a failed output write, the server state no longer holds it
                // open.
                if (running && jobState == JOB_EXECUTION_STATE.RUNNING) {
                    throw new IllegalThreadStateException();
                }
                // Clearing running here is what lets the output loop leave its polling and do its
                // final retrieval and flush.
                stopFlag();

                if (!outputFlushed) {
                    throw new IllegalThreadStateException();
                }

            } catch (IllegalThreadStateException e) {
                // Marking not terminated stops the finally block from fetching an exit code or
                // closing the clients.
                terminated = false;
                throw e;
            } catch (Exception e) {
                // Do NOT propagate if job is ended or request fail.
                ExceptionHandler.process(e);
            } finally {
                // Reached both after a normal end and after any other request failure, so a failed
                // state request still leads to an exit code and closed clients.
                if (terminated) {
                    try {
                        JobExecutionStateMessage jesm = commandClient.requestJobExecutionStateMessage(jobExecution,
                                commandClient.getUser(), commandClient.getPassword(), getJobServerId(), getProjectId());
                        // The server's exit code wins. Without one, an error stop state gives 1,
                        // and any other state leaves 0.
                        if (jesm.getExitCode() != null) {
                            exitValue = jesm.getExitCode();
                        } else if (jobState != null && jobState.isStoppedWithError()) {
                            exitValue = 1;
                        }
                    } catch (Exception e) {
                        // If the exit code cannot be fetched, the job is reported as unfinished so
                        // the caller asks again.
                        throw new IllegalThreadStateException();
                    } finally {
                        // Runs whenever termination was reached, even if the exit code request
                        // failed, so the exit and command clients are closed in both cases.
                        terminateClient();
                    }
                }
            }
            return exitValue;
        } else {
            throw new IllegalThreadStateException();
        }
    }

    /**
     * With the property set to "5000", the count is 5000 / 100 = 50 polls. A non-number, or a
     * value under 100 that divides to 0, falls back to 100 polls.
     */
    private int getMaxRetrieveTimes() {
        if ((System.getProperty(JOBSERVER_RETRIEVE_TIMEOUT) != null)) {
            String strTimeout = System.getProperty(JOBSERVER_RETRIEVE_TIMEOUT);
            int maxRepeatTimes = DEFAULT_MAX_REPEAT_TIME;
            try {
                maxRepeatTimes = Integer.parseInt(strTimeout) / DEFAULT_MAX_REPEAT_TIME;
            } catch (NumberFormatException ex) {
                ExceptionHandler.process(ex);
            }
            if (maxRepeatTimes > 0) {
                return maxRepeatTimes;
            }
        }
        return DEFAULT_MAX_REPEAT_TIME;
    }

    /**
     * Returns the server's state for this execution, or null if no answer arrived within
     * getMaxRetrieveTimes polls of 100 ms.
     */
    private JOB_EXECUTION_STATE retrieveJobExecutionState() {
        final JOB_EXECUTION_STATE[] jobState = new JOB_EXECUTION_STATE[1];
        final boolean[] waitingForRequest = { true };

        final boolean[] getJobExecutionState = new boolean[1];
        final Thread currentThread = Thread.currentThread();

        Runnable runnableRequestJobState = new Runnable() {

            @Override
            public void run() {
                try {
                    jobState[0] = exitClient.requestJobExecutionState(jobExecution, commandClient.getUser(),
                            commandClient.getPassword(), getJobServerId(), getProjectId());
                    getJobExecutionState[0] = true;
                } catch (Exception e) {
                    ExceptionHandler.process(e);
                }
                // The caller's Thread object is notified only while the caller is still polling;
                // once it has given up, a late answer is stored but nobody is woken.
                if (waitingForRequest[0]) {
                    synchronized (currentThread) {
                        currentThread.notify();
                    }
                }
            }
        };
        // The request runs on the executor so that a hanging server call cannot block the caller
        // past the poll limit.
        executorService.execute(runnableRequestJobState);
        // These TimeMeasure switches are static and shared, so they are turned on only in debug
        // mode and switched off again before returning.
        TimeMeasure.display = CommonsPlugin.isDebugMode();
        TimeMeasure.displaySteps = CommonsPlugin.isDebugMode();
        TimeMeasure.measureActive = CommonsPlugin.isDebugMode();
        TimeMeasure.begin(REQUEST_JOB_STATE_TIMER_ID);

        int maxRepeatTimes = getMaxRetrieveTimes();

        // Each pass waits 100 ms and then checks whether the worker has stored an answer, so a
        // fast answer ends the wait early.
        for (int repeatTime = 0; repeatTime < maxRepeatTimes; repeatTime++) {
            ThreadUtils.waitTimeBool(100);
            if (getJobExecutionState[0]) {
                TimeMeasure.step(REQUEST_JOB_STATE_TIMER_ID, "Request job execution state successfully with repeat times:"
                        + repeatTime);
                break;
            }
        }
        // After this point a late answer from the worker sends no notification.
        waitingForRequest[0] = false;
        TimeMeasure.step(REQUEST_JOB_STATE_TIMER_ID, "Stop request job execution state, result :"
                + (jobState[0] == null ? "Failed" : "Success"));
        TimeMeasure.end(REQUEST_JOB_STATE_TIMER_ID);

        TimeMeasure.display = false;
        TimeMeasure.displaySteps = false;
        TimeMeasure.measureActive = false;
        return jobState[0];
    }

    @Override
    public InputStream getErrorStream() {
        return errInputStream;
    }

    @Override
    public InputStream getInputStream() {
        return stdInputStream;
    }

    /**
     * Returns the writer end of the standard-output pipe, so anything written to it shows up on
     * getInputStream.
     */
    @Override
    public OutputStream getOutputStream() {
        return stdOutputStream;
    }

    @Override
    public int waitFor() throws InterruptedException {
        return 0;
    }

    protected void beforeStart(Map<String, String> jobParams) {
    };

    /**
     * Starts the job on the remote server.
     *
     * @throws ClientServerException
     * @throws IOException
     *
     */
    public void start(Map<String, String> jobParams, Map<String, String> contextParams, boolean inMainThread)
            throws ClientServerException, IOException {
        // When the RUN_AS preference holds a value, it is passed to the server as runAsUser. A map is
        // created if none was given, so that beforeStart can add to it.
        IPreferenceStore preferenceStore = RunRemoteProcessPlugin.getDefault().getPreferenceStore();
        String runAsUser = preferenceStore.getString("RUN_AS");
        if (jobParams == null) {
            jobParams = new HashMap<String, String>();
        }
        if (runAsUser != null && !runAsUser.trim().isEmpty()) {
            jobParams.put("runAsUser", runAsUser);
        }
        beforeStart(jobParams);
        // The start request uses jobId. The returned execution id is resolved to the IJobExecution
        // that all later state, output and kill requests refer to.
        JobStartedMessage jobStartedMessage = commandClient.requestStartJob(jobId, null, jobParams,
                contextParams, commandClient.getUser(), commandClient.getPassword(), getJobServerId(), getProjectId());
        String idJobExecution = jobStartedMessage.getIdJobExecution();
        jobExecution = jobManager.getJobExecution(idJobExecution);
        // Set only after the start request succeeds, so a failed start throws before any polling
        // thread exists.
        running = true;
        // In the main-thread mode, a helper thread keeps calling exitValue, which clears running
        // once the job ends, while this thread pulls output until then; start only returns after
        // that.
        if (inMainThread) {
            Runnable runnableJobOutErrWriter = new Runnable() {

                @Override
                public void run() {
                    boolean stop = false;
                    while (!stop) {
                        try {
                            exitValue();
                            if (!running) {
                                stop = true;
                            }
                        } catch (IllegalThreadStateException e) {
                            stop = false;
                        } catch (Exception e) {
                            stop = false;
                        }
                    }
                }
            };

            new Thread(runnableJobOutErrWriter).start();
            runJobOutErrWriter();
        } else {
            // Otherwise output is pulled on a new thread and start returns at once. Stopping then
            // relies on exitValue or destroy being called elsewhere.
            Runnable runnableJobOutErrWriter = new Runnable() {

                @Override
                public void run() {
                    runJobOutErrWriter();
                }
            };

            new Thread(runnableJobOutErrWriter).start();
        }
    }

    public void start() throws ClientServerException, IOException {
        start(null, null, false);
    }

    /**
     * Pulls output about once per second while running. A server error is also written to the
     * error pipe so the reader sees it.
     */
    private void runJobOutErrWriter() {
        while (running) {
            try {
                retreiveProcessOutputs(false);
            } catch (IOException e) {
                ExceptionHandler.process(e);
            } catch (ClientServerException e) {
                ExceptionHandler.process(e);
                writeErrorMessageToClient(e.getMessage());
            }
            if (running) {
                // Waiting on this releases the monitor that retreiveProcessOutputs holds, so other
                // callers can pull output during the pause.
                synchronized (this) {
                    try {
                        wait(1000);
                    } catch (InterruptedException e) {
                        // Nothing to do here
                    }
                }
            }
        }
        try {
            // The last retrieval flushes, so the final output ends with a newline.
            if (!destroyed) {
                retreiveProcessOutputs(true);
            }
        } catch (ClientServerException e) {
            ExceptionHandler.process(e);
        } catch (IOException e) {
            ExceptionHandler.process(e);
        } finally {
            try {
                stdOutputStream.flush();
            } catch (IOException e) {
                ExceptionHandler.process(e);
            }
            // Set in finally so that exitValue can report termination even if the last retrieval
            // or flush failed.
            outputFlushed = true;
            outClient.close();
        }
    }

    private void writeErrorMessageToClient(String message) {
        try {
            errOutputStream.write((message + "\n").getBytes()); //$NON-NLS-1$
        } catch (IOException e1) {
            ExceptionHandler.process(e1);
        }
    }

    private void writeOutputMessageToClient(String message) {
        try {
            stdOutputStream.write((message + "\n").getBytes()); //$NON-NLS-1$
        } catch (IOException e1) {
            ExceptionHandler.process(e1);
        }
    }

    /**
     * Synchronized so that the output loop and other callers never interleave writes of one chunk
     * into the pipe.
     */
    public synchronized void retreiveProcessOutputs(boolean flush) throws ClientServerException, IOException {
        String output = null;
        try {
            output = outClient.requestStdOutputJob(jobExecution, commandClient.getUser(), commandClient.getPassword(),
                    getJobServerId(), getProjectId());
            if (connectionBroken) {
                writeOutputMessageToClient("[Network connection to JobServer recovered on " //$NON-NLS-1$
                        + sdf.format(new Date()) + "]"); //$NON-NLS-1$
            }
            connectionBroken = false;
        } catch (IOException e) {
            // Only the first failure of a broken connection is written and rethrown; later
            // failures return quietly until a request succeeds again.
            if (!connectionBroken) {
                writeErrorMessageToClient("[" + e.getMessage() + " on " + sdf.format(new Date()) + "]"); //$NON-NLS-1$ //$NON-NLS-2$
                connectionBroken = true;
                throw e;
            }
            return;
        }
        if (output != null) {
            output = removeInfoLogs(output);
            byte bytes[] = output.getBytes();
            try {
                stdOutputStream.write(bytes);
            } catch (IOException e) {
                // A failed pipe write means the output can no longer be delivered, so running is
                // cleared, which ends the output loop.
                stopFlag();
                return;
            }
            // With flush, an empty chunk adds nothing; "abc" gets "\n" appended; "abc\n" is left
            // as it is.
            if (flush) {
                if (bytes.length > 0) {
                    byte lastByte = bytes[bytes.length - 1];
                    if (lastByte != '\n') {
                        stdOutputStream.write('\n');
                    }
                }
            }
        }
    }

    /**
     * Removes each block from "### Job " to ") ###" plus the one character after it. For example,
     * "a### Job x (1) ###\nb" becomes "ab". An opening marker with no closing marker stops the
     * loop, and everything from it on stays.
     */
    private String removeInfoLogs(String output) {
        int indexStart = 0;
        String patternStart = "### Job ";
        String patternEnd = ") ###";
        while ((indexStart = output.indexOf(patternStart)) != -1) {
            int indexEnd = output.indexOf(patternEnd, indexStart);
            if (indexEnd == -1) {
                break;
            }
            // The min keeps the cut inside the string when the closing marker is the very end of
            // the output.
            output = output.substring(0, indexStart)
                    + output.substring(Math.min(indexEnd + patternEnd.length() + 1, output.length()), output.length());
        }
        return output;
    }

    public void deploy() {
        try {
            commandClient.requestDeployJob(jobId, commandClient.getUser(), commandClient.getPassword(), getJobServerId(),
                    getProjectId());
        } catch (Exception e) {
            ExceptionHandler.process(e);
        }
    }

    public Job getJob() {
        return job;
    }

    public IJobExecution getJobExecution() {
        return jobExecution;
    }

    public AbstractObjectClient getExitClient() {
        return exitClient;
    }

    public void setExitClient(CommandClient commandClient) {
        exitClient = commandClient;
    }

    public void setOutClient(CommandClient outClient) {
        this.outClient = outClient;
    }

    public void setCommandClient(CommandClient commandClient) {
        this.commandClient = commandClient;
    }

    public String getProcessName() {
        return processName;
    }

    /**
     * A connection still being set up by the output client also counts as broken, not only one
     * whose last request failed.
     */
    public boolean isConnectionBroken() {
        if (!connectionBroken && !outClient.isConnecting()) {
            return false;
        }
        return true;
    }

    /**
     * Closes the exit and command clients; the output client is closed by the output loop instead.
     */
    public void terminateClient() {
        exitClient.close();
        commandClient.close();
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobServerId() {
        return jobServerId;
    }

    public void setJobServerId(String jobServerId) {
        this.jobServerId = jobServerId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
