/*
 * Extends the remote process so that, before the job starts, it subscribes to the job's
 * statistics/logs and trace messages on the server's message port. The job id is used as the topic
 * id and is passed to the server as the job_topic_id parameter. A subscriber is created only for a
 * port above -1. Both subscribers are stopped before the clients are closed or the job is killed.
 */
package org.talend.designer.runprocess.remote;

import java.io.IOException;
import java.util.Map;

import org.talend.commons.CommonsPlugin;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.designer.runprocess.remote.subscriber.MessageType;
import org.talend.designer.runprocess.remote.subscriber.ProcessExecutionSubscriber;
import org.talend.designer.runprocess.remote.subscriber.ProcessExecutionSubscriber4Trace;
import org.talend.remote.jobserver.commons.IJobsManager;
import org.talend.remote.jobserver.commons.job.Job;

/**
 * Remote process that subscribes to the statistics/logs and trace messages of its execution.
 *
 */


public class RemoteProcessForSubscriber extends RemoteProcess {
	private final String serverHost;
	private final int processMessagePort;
	private final int statisticsPort;
	private final int tracePort;
	private ProcessExecutionSubscriber statsLogsSubscriber;
	private ProcessExecutionSubscriber traceSubscriber;

	public RemoteProcessForSubscriber(final Job job, final String processName, IJobsManager jobManager, 
			final String serverHost, final int processMessagePort, 
			final int statisticsPort, final int tracePort) throws IOException{
		super(job, processName, jobManager);
		this.serverHost = serverHost;
		this.processMessagePort = processMessagePort;
		this.statisticsPort = statisticsPort;
		this.tracePort = tracePort;

		if(CommonsPlugin.isDebugMode()) {
			ExceptionHandler.log("RemoteProcessForSubscriber, processMessagePort="+processMessagePort);
			ExceptionHandler.log("RemoteProcessForSubscriber, serverHost="+serverHost);
			ExceptionHandler.log("RemoteProcessForSubscriber, statisticsPort="+statisticsPort);
			ExceptionHandler.log("RemoteProcessForSubscriber, tracePort="+tracePort);
		}
	}

	protected String getServerHost() {
		return serverHost;
	}
	protected int getProcessMessagePort() {
		return processMessagePort;
	}
	protected int getStatisticsPort() {
		return statisticsPort;
	}
	protected int getTracePort() {
		return tracePort;
	}

	/**
	 * Each subscriber is created and started on its own, but an exception stops the rest. For
	 * example, if the statistics subscriber fails, no trace subscriber is created. The failure is
	 * reported and swallowed, so the job still starts.
	 */
	protected void createSubscribers(String jobTopicId) {
		try {
			if(getStatisticsPort() > -1) {
				statsLogsSubscriber = new ProcessExecutionSubscriber(
						MessageType.DataType.STATS_LOGS,
						getServerHost(), getProcessMessagePort(),
						jobTopicId,
						getStatisticsPort());
				statsLogsSubscriber.create().start();
			}
			if(getTracePort() > -1) {
				traceSubscriber = new ProcessExecutionSubscriber4Trace(
						getServerHost(), getProcessMessagePort(),
						jobTopicId,
						getTracePort());
				traceSubscriber.create().start();
			}
		} catch(Exception e) {
			ExceptionHandler.process(e);
		}
	}

	/**
	 * Either subscriber may be missing because its port was -1 or its creation failed, hence the
	 * null checks.
	 */
	void stopSubscribers() {
		if(traceSubscriber != null) {
			traceSubscriber.stop();
		}
		if(statsLogsSubscriber != null) {
			statsLogsSubscriber.stop();
		}
	}

	@Override
	protected void beforeStart(Map<String, String> jobParams) {
		super.beforeStart(jobParams);

		// Runs before the start request is sent, so the subscribers are listening before the job
		// can publish anything on its topic.
		String topicId = jobId;
		jobParams.put("job_topic_id", topicId);

		createSubscribers(topicId);
	}

	@Override
	public void terminateClient() {
		// Subscribers are stopped before the parent closes the exit and command clients.
		stopSubscribers();
		super.terminateClient();
	}

	@Override
	public void destroy() {
		// Subscribers are stopped even when the job is no longer running and the parent sends no
		// kill.
		stopSubscribers();
		super.destroy();
	}
}
