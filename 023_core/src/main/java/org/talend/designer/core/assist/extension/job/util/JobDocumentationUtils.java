/*
 * Reads and writes a Job's description and purpose. write caps AI-generated descriptions first. It
 * then runs on the UI thread and tries the open Job editor: each changed property becomes a
 * ChangeProcessMainPropertyCommand, after which the editor is saved and the Job settings view
 * refreshed. When no editor yields a designer Process, the Property of the item's latest
 * repository version is updated and saved inside a repository work unit. Any Throwable raised on
 * the UI thread is captured there and rethrown on the calling thread.
 */
package org.talend.designer.core.assist.extension.job.util;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.widgets.Display;
import org.talend.commons.exception.LoginException;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.ui.runtime.ai.AiDescriptionUtils;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.assist.extension.job.tool.model.JobDocumentation;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.ui.AbstractMultiPageTalendEditor;
import org.talend.designer.core.ui.editor.cmd.ChangeProcessMainPropertyCommand;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.core.ui.views.jobsettings.JobSettings;
import org.talend.designer.core.utils.DesignerUtilities;
import org.talend.repository.RepositoryWorkUnit;

/**
 * Reader/writer for the Job main properties. The change goes to the opened
 * Job editor through its command stack and is saved with the editor; if the
 * Job editor is not open, the change is saved on the repository item.
 */
public final class JobDocumentationUtils {

    /** Additional-property key under which the AI description date is stored. */
    public static final String AI_DESCRIPTION_DATE_KEY = "ai_description_date";

    /**
     * Millisecond-precision local timestamp with a numeric zone offset; both write paths produce
     * it from the current time when aiGenerated is true.
     */
    private static final DateTimeFormatter AI_DESCRIPTION_DATE_FORMATTER =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    private JobDocumentationUtils() {
    }

    /**
     * Reads the documentation of an opened Job document.
     */
    public static JobDocumentation read(final IProcess2 process) {
        // A null process gives documentation with both fields null rather than a null result.
        if (process == null) {
            return new JobDocumentation(null, null);
        }
        return new JobDocumentation(process.getDescription(), process.getPurpose());
    }

    /**
     * Writes the documentation: on the opened Job editor when it is open
     * (command stack, saved with the editor), otherwise on the repository item.
     *
     * @param jobItemId the Job item id
     * @param documentation the content to store
     * @param aiGenerated when true, the description is capped to the maximum
     *        length and the AI date property is set
     */
    public static void write(final String jobItemId, final JobDocumentation documentation, final boolean aiGenerated)
            throws Throwable {
        // Checked before switching to the UI thread, so bad arguments fail on the caller's thread.
        if (StringUtils.isBlank(jobItemId) || documentation == null) {
            throw new IllegalArgumentException("Job item id and documentation are required.");
        }
        final JobDocumentation docToWrite;
        if (aiGenerated) {
            // Only AI content is capped. When capping leaves the text unchanged the original
            // object is reused; otherwise a copy keeps the original purpose.
            final String capped = AiDescriptionUtils.capDescription(documentation.getDescription());
            docToWrite = StringUtils.equals(capped, documentation.getDescription())
                    ? documentation
                    : new JobDocumentation(capped, documentation.getPurpose());
        } else {
            docToWrite = documentation;
        }
        // A one-element array lets the Runnable hand a failure back, since syncExec's Runnable
        // cannot throw it and captured locals must be effectively final.
        final Throwable[] failure = new Throwable[1];
        // syncExec blocks until the UI thread has run the block, so write returns only after the
        // editor save or repository save has finished.
        Display.getDefault().syncExec(() -> {
            try {
                // The repository fallback runs only when the editor path reports it did not handle
                // the write. An exception from the editor path skips the fallback and is rethrown
                // by write.
                if (!writeOnOpenedEditor(jobItemId, docToWrite, aiGenerated)) {
                    writeOnRepositoryItem(jobItemId, docToWrite, aiGenerated);
                }
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** Returns true when the opened Job editor handled the write. */
    private static boolean writeOnOpenedEditor(final String jobItemId, final JobDocumentation documentation,
            final boolean aiGenerated) throws Throwable {
        AbstractMultiPageTalendEditor editor = null;
        try {
            editor = DesignerUtilities.getEditor(jobItemId, false);
        } catch (Throwable e) {
            // no open editor: fall back to a repository write
        }
        final IProcess2 process;
        // An editor whose process is not the designer Process class is treated the same as no
        // editor.
        if (editor == null || !((process = editor.getProcess()) instanceof Process)) {
            return false;
        }
        final Process designerProcess = (Process) process;
        // The stack may be null; executeMainPropertyCommand then executes the command directly,
        // outside GEF's undo history.
        final CommandStack commandStack = (CommandStack) editor.getTalendEditor().getAdapter(CommandStack.class);
        // Only the description command carries the AI date; the purpose command gets no additional
        // property.
        final String aiDate = aiGenerated ? AI_DESCRIPTION_DATE_FORMATTER.format(OffsetDateTime.now()) : null;
        executeMainPropertyCommand(commandStack, designerProcess, EParameterName.DESCRIPTION, documentation.getDescription(),
                AI_DESCRIPTION_DATE_KEY, aiDate);
        executeMainPropertyCommand(commandStack, designerProcess, EParameterName.PURPOSE, documentation.getPurpose(), null,
                null);
        // Saving happens after both commands so they are persisted together; the refresh
        // afterwards makes the Job settings view show the new values.
        editor.doSave(new NullProgressMonitor());
        JobSettings.refreshMainProperty(designerProcess, EParameterName.DESCRIPTION);
        JobSettings.refreshMainProperty(designerProcess, EParameterName.PURPOSE);
        return true;
    }

    private static void executeMainPropertyCommand(final CommandStack commandStack, final Process process,
            final EParameterName parameterName, final String newValue, final String additionalKey,
            final String additionalValue) {
        final Object current = process.getPropertyValue(parameterName.getName());
        // A non-String current value counts as "", and a null new value becomes "", so null and
        // empty compare equal. For example, old "" and new null with no AI date is skipped.
        final String oldValue = current instanceof String ? (String) current : "";
        final String value = StringUtils.defaultString(newValue);
        // A present AI date forces execution even when the text is identical, so the date is still
        // refreshed.
        final boolean changed = !oldValue.equals(value) || additionalValue != null;
        if (!changed) {
            return;
        }
        final ChangeProcessMainPropertyCommand command = new ChangeProcessMainPropertyCommand(process, parameterName, value,
                additionalValue == null ? null : additionalKey, additionalValue);
        if (commandStack != null) {
            commandStack.execute(command);
        } else {
            command.execute();
        }
    }

    /** Fallback when no editor of the Job is opened. */
    private static void writeOnRepositoryItem(final String jobItemId, final JobDocumentation documentation,
            final boolean aiGenerated) throws Throwable {
        final Property property = loadProperty(jobItemId);
        if (property == null) {
            throw new IllegalArgumentException("Can't find job item with id: " + jobItemId);
        }
        // Both fields are set as given, nulls included, unlike the editor path, which turns null
        // into "".
        property.setDescription(documentation.getDescription());
        property.setPurpose(documentation.getPurpose());
        if (aiGenerated) {
            property.getAdditionalProperties().put(AI_DESCRIPTION_DATE_KEY,
                    AI_DESCRIPTION_DATE_FORMATTER.format(OffsetDateTime.now()));
        }
        final ProxyRepositoryFactory factory = ProxyRepositoryFactory.getInstance();
        RepositoryWorkUnit<Object> rwu = new RepositoryWorkUnit<Object>("Update job documentation: " + property.getLabel()) {

            @Override
            protected void run() throws LoginException, PersistenceException {
                factory.save(property);
            }
        };
        rwu.setAvoidUnloadResources(true);
        rwu.setAvoidUpdate(true);
        rwu.setAvoidUpdateLocks(true);
        // The save runs inside the work unit with the three flags set just before execution.
        factory.executeRepositoryWorkUnit(rwu);
        // Rethrows a persistence exception recorded by the work unit, so a failed save reaches the
        // caller.
        rwu.throwPersistenceExceptionIfAny();
    }

    private static Property loadProperty(final String jobItemId) throws PersistenceException {
        final ProxyRepositoryFactory factory = ProxyRepositoryFactory.getInstance();
        // Looks the item up without a type first; failing that, it tries each process type in
        // order and the first hit wins.
        IRepositoryViewObject lastVersion = factory.getLastVersion(jobItemId);
        if (lastVersion == null) {
            // look the item up among all process types
            for (ERepositoryObjectType processType : ERepositoryObjectType.getAllTypesOfProcess2()) {
                lastVersion = factory.getLastVersion(jobItemId, processType);
                if (lastVersion != null) {
                    break;
                }
            }
        }
        return lastVersion == null ? null : lastVersion.getProperty();
    }
}
