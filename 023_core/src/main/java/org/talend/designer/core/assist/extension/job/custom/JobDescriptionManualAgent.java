/*
 * Writes a job description in two steps: it fetches the job's full content through the session's
 * tool call for getJobInfo, then asks an internal description agent for a DETAILED or SIMPLE
 * description. The Mode key supplies the mode under the name "mode" and falls back to DETAILED.
 * The prompt carries the job id, the detected job type, the scope, the mode and a 2000-character
 * limit. The agent's reply is returned as text.
 */
package org.talend.designer.core.assist.extension.job.custom;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.talend.designer.core.assist.extension.job.tool.JobContentReadTools;
import org.talend.designer.core.assist.extension.job.tool.model.JobInfoResult;
import org.talend.studio.ai.assistant.extension.agent.manual.ManualAgentExecute;
import org.talend.studio.ai.assistant.extension.model.AssistantRuntime;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.tool.annotation.K;
import org.talend.studio.ai.assistant.extension.tool.annotation.TypedKey;
import org.talend.studio.ai.assistant.extension.tool.annotation.V;
import org.talend.studio.ai.assistant.extension.util.ExtensionUtils;

public class JobDescriptionManualAgent {

  private static final String DEFAULT_JOB_TYPE = "DI";

  public static class Mode implements TypedKey<DescriptionMode> {

    @Override
    public DescriptionMode defaultValue() {
      return DescriptionMode.DETAILED;
    }

    public String name() {
      return "mode";
    }
  }

  public static enum DescriptionMode {
    DETAILED,
    SIMPLE
  }

  @ManualAgentExecute
  public String summarizeJob(
          @AssistantRuntime IAssistantTaskSession session,
          @V("jobItemId") String jobItemId,
          @K(Mode.class) DescriptionMode mode)
          throws Throwable {
    
    // The method is found by its exact parameter types, so any change to the getJobInfo signature
    // makes this lookup throw NoSuchMethodException.
    Method getJobInfoMethod = JobContentReadTools.class.getDeclaredMethod("getJobInfo", IAssistantTaskSession.class, String.class, String.class, List.class);
    Map<String, Object> parameters = new LinkedHashMap<>();
    String scope = "full";
    // Reflected parameter names become JSON keys describing the call, with placeholder text for
    // the session and the empty list. Without parameter metadata these names are arg0, arg1 and so
    // on. The real arguments go separately in the Object array passed to invokeTool.
    parameters.put(getJobInfoMethod.getParameters()[0].getName(), "<Session injected>");
    parameters.put(getJobInfoMethod.getParameters()[1].getName(), jobItemId);
    parameters.put(getJobInfoMethod.getParameters()[2].getName(), scope);
    parameters.put(getJobInfoMethod.getParameters()[3].getName(), "<Empty>");

    String paramStr = ExtensionUtils.objMapper.writeValueAsString(parameters);
    
    Object jobContentObj = session.invokeTool("getJobInfo", paramStr, new JobContentReadTools(), getJobInfoMethod, new Object[] {session, jobItemId, scope, List.of() });
    
    // Only a null result is rejected here; any other object is passed on to type detection.
    if( jobContentObj == null ) {
      throw new RuntimeException("Job content is empty");
    }

    String detectedJobType = detectJobType(jobContentObj);

    // The arguments fill the placeholders in order: id, type, scope, mode, limit, mode; the enum
    // prints as DETAILED or SIMPLE.
    String question = """
            Job id: %s
            Job Type: %s
            Read the job content using "%s" scope, then provide a %s job description.
            Length: the whole output (Title + Description + Business Flow Details) is stored as the job
            description, hard-limited to %d characters. Follow the Length Budget for the %s mode and stay
            well below the limit.
            """
                    .formatted(
                            jobItemId,
                            detectedJobType,
                            scope,
                            mode,
                            2000,
                            mode);
    
    Map<String, Object> params = Map.of("request", question);
    // The reply is returned without checking, and a null reply becomes the text "null".
    String description =
        String.valueOf(
            (Object) session.invokeAgent("agent_di_job_internalJobDescription", params, false, false, true));

    return description;
  }

  /**
   * Only a JobInfoResult with a non-blank job type is used; any other object falls back to "DI".
   */
  private String detectJobType(Object jobContentObj) {
    if (jobContentObj instanceof JobInfoResult jobInfoResult && StringUtils.isNotBlank(jobInfoResult.getJobType())) {
      return jobInfoResult.getJobType();
    }
    return DEFAULT_JOB_TYPE;
  }
}
