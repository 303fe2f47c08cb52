package org.talend.designer.publish.cloud.actions.wizards;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.talend.core.repository.CoreRepositoryPlugin;

/**
 * A publish run the wizard's job drives: the build is bracketed by beforeBuild/afterBuild, then run publishes and
 * getUri gives where the artifact went.
 */
public interface AbstractPublishWizardAction extends IRunnableWithProgress {

    /** The topic the artifact views listen to for a newly published version. */
    String CLOUD_TOPIC = "org/talend/repository/item/cloud"; //$NON-NLS-1$

    void beforeBuild();

    void afterBuild();

    String getUri();

    /**
     * Tells the listeners of {@link #CLOUD_TOPIC} (through the event admin of the core repository bundle, when there is
     * one) that the artifact has a new published version.
     */
    static void notifyModified(String version, String id, Class<?> source) {
        // getBundleContext gives null while the bundle is not active; in that case no event is
        // posted.
        BundleContext context = CoreRepositoryPlugin.getDefault().getBundle().getBundleContext();
        ServiceReference<EventAdmin> reference = context == null ? null : context.getServiceReference(EventAdmin.class);
        // If no EventAdmin service is registered, the notification is dropped without any error.
        EventAdmin admin = reference == null ? null : context.getService(reference);
        if (admin != null) {
            // Listeners read these three keys; source holds the class name, not the class itself.
            Map<String, Object> properties = new HashMap<>();
            properties.put("cloudVersion", version); //$NON-NLS-1$
            properties.put("cloudName", id); //$NON-NLS-1$
            properties.put("source", source.getName()); //$NON-NLS-1$
            // postEvent delivers asynchronously, so this method returns before the listeners run.
            admin.postEvent(new Event(CLOUD_TOPIC, properties));
        }
    }
}
