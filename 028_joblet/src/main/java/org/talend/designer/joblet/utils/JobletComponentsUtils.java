/*
 * Builds palette components from the joblets stored in the repository and keeps them in three
 * static lists: one for Spark Streaming joblets, one for Structured Streaming joblets and one for
 * every other category. initComponentsFromJoblets picks the list for a category, takes its old
 * entries out of the shared component list of ComponentsFactoryProvider, refills it from the
 * repository and adds the new entries back. The getters hand out these lists themselves, not
 * copies, so a caller sees each later reload.
 */
package org.talend.designer.joblet.utils;

import java.util.ArrayList;
import java.util.List;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.ui.ISparkStreamingJobletProviderService;
import org.talend.core.ui.IStructuredStrJobletProviderService;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.designer.joblet.ui.models.AbstractJobletComponent;
import org.talend.designer.joblet.ui.models.JobletComponent;

/**
 * Makes palette components of the joblets of the repository and keeps them, per kind of joblet.
 */
public final class JobletComponentsUtils {

    /**
     * Filled for any category other than the two streaming ones, including the CATEGORY_4_DI call
     * made by loadComponentsFromJoblets.
     */
    private static final List<IComponent> JOBLET_COMPONENTS = new ArrayList<>();

    private static final List<IComponent> SPARK_STREAMING_JOBLET_COMPONENTS = new ArrayList<>();

    private static final List<IComponent> STRUCTURED_STREAM_JOBLET_COMPONENTS = new ArrayList<>();

    private JobletComponentsUtils() {
    }

    /**
     * One component of the category's kind per joblet of the type (its last version), kept in the category's list and
     * added to the palette's components.
     */
    public static void initComponentsFromJoblets(ERepositoryObjectType type, ComponentCategory category) {
        // Every category other than the two streaming ones falls through to JOBLET_COMPONENTS, so
        // calls for different such categories overwrite the same list.
        List<IComponent> components = category == ComponentCategory.CATEGORY_4_SPARKSTREAMING
                ? SPARK_STREAMING_JOBLET_COMPONENTS
                : category == ComponentCategory.CATEGORY_4_STRUCTUREDSTREAM ? STRUCTURED_STREAM_JOBLET_COMPONENTS
                        : JOBLET_COMPONENTS;
        // The old entries must leave the factory's list before the clear below. Afterwards nothing
        // refers to them, so they could not be removed and would stay in the palette next to their
        // replacements.
        ComponentsFactoryProvider.getInstance().getComponents().removeAll(components);
        components.clear();
        try {
            for (IRepositoryViewObject object : ProxyRepositoryFactory.getInstance().getAll(type, false)) {
                // The list was cleared above, so known turns true only when getAll returns the
                // same joblet id twice in one pass. In that case no new component is made; an
                // expired match takes the property of the last version, and one that has not
                // expired is left as it is.
                boolean known = false;
                for (IComponent component : components) {
                    if (((AbstractJobletComponent) component).getJobletId().equals(object.getId())) {
                        known = true;
                        if (!((JobletComponent) component).isExpire()) {
                            continue;
                        }
                        ((AbstractJobletComponent) component).setProperty(ProxyRepositoryFactory.getInstance()
                                .getLastVersion(null, object.getId()).getProperty());
                    }
                }
                // A joblet seen for the first time gets a component of the category's kind,
                // carrying the property of its last version.
                if (!known) {
                    AbstractJobletComponent component = newComponent(category);
                    component.setProperty(ProxyRepositoryFactory.getInstance().getLastVersion(null, object.getId())
                            .getProperty());
                    components.add(component);
                }
            }
        } catch (PersistenceException e) {
            // By this point the old components are already out of the palette and the addAll below
            // is skipped, so the palette shows none of this kind's joblets until a later call
            // succeeds.
            throw new IllegalStateException(e);
        }
        ComponentsFactoryProvider.getInstance().getComponents().addAll(components);
    }

    /** A new joblet component of the category's kind, made by the service of its joblet plug-in. */
    private static AbstractJobletComponent newComponent(ComponentCategory category) {
        // The result is cast, so the streaming service must return an AbstractJobletComponent.
        if (category == ComponentCategory.CATEGORY_4_SPARKSTREAMING) {
            return (AbstractJobletComponent) GlobalServiceRegister.getDefault()
                    .getService(ISparkStreamingJobletProviderService.class).createSparkStreamingJobletComponent();
        }
        if (category == ComponentCategory.CATEGORY_4_STRUCTUREDSTREAM) {
            return (AbstractJobletComponent) GlobalServiceRegister.getDefault()
                    .getService(IStructuredStrJobletProviderService.class).createStructuredStrJobletComponent();
        }
        return new JobletComponent();
    }

    /** Loads the standard joblets again. */
    public static void loadComponentsFromJoblets() {
        // Refills only JOBLET_COMPONENTS; the two streaming lists change only through direct calls
        // to initComponentsFromJoblets.
        initComponentsFromJoblets(ERepositoryObjectType.JOBLET, ComponentCategory.CATEGORY_4_DI);
    }

    public static List<IComponent> getJobletComponents() {
        return JOBLET_COMPONENTS;
    }

    public static List<IComponent> getSparkStreamingJobletComponents() {
        return SPARK_STREAMING_JOBLET_COMPONENTS;
    }

    public static List<IComponent> getStructuredStreamJobletComponents() {
        return STRUCTURED_STREAM_JOBLET_COMPONENTS;
    }
}
