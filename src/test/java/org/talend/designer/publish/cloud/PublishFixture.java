package org.talend.designer.publish.cloud;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.properties.ItemState;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.core.ui.branding.BrandingService;
import org.talend.core.ui.branding.IBrandingService;

/** Job items built the way the repository holds them, for the publishing tests. */
public final class PublishFixture {

    private PublishFixture() {
    }

    public static ProcessItem job(String label, String path, String... components) {
        // the host's branding plug-in registers its service; here the stand-in one, unless a branding is there already
        if (!GlobalServiceRegister.getDefault().isServiceRegistered(IBrandingService.class)) {
            GlobalServiceRegister.getDefault().registerService(new BrandingService());
        }
        ProcessType process = TalendFileFactory.eINSTANCE.createProcessType();
        process.setName(label);
        for (String component : components) {
            NodeType node = TalendFileFactory.eINSTANCE.createNodeType();
            node.setComponentName(component);
            process.getNode().add(node);
        }
        ProcessItem item = PropertiesFactory.eINSTANCE.createProcessItem();
        Property property = PropertiesFactory.eINSTANCE.createProperty();
        property.setId("id-" + label);
        property.setLabel(label);
        property.setVersion("0.1");
        property.setItem(item);
        item.setProperty(property);
        ItemState state = PropertiesFactory.eINSTANCE.createItemState();
        state.setPath(path);
        item.setState(state);
        item.setProcess(process);
        return item;
    }

    /** The job's node in the repository view. */
    public static org.talend.repository.model.RepositoryNode node(ProcessItem item) {
        org.talend.repository.model.RepositoryNode node = new org.talend.repository.model.RepositoryNode(
                new org.talend.core.model.repository.RepositoryViewObject(item.getProperty()), null,
                org.talend.repository.model.IRepositoryNode.ENodeType.REPOSITORY_ELEMENT);
        node.setProperties(org.talend.repository.model.IRepositoryNode.EProperties.CONTENT_TYPE,
                org.talend.core.model.repository.ERepositoryObjectType.PROCESS);
        return node;
    }

    /** Takes the stand-in branding this fixture registered out of the registry again (other tests register their own). */
    public static void releaseBranding() {
        GlobalServiceRegister.getDefault().getServices().removeIf(s -> s.getClass() == BrandingService.class);
    }

    /** Adds a context; each variable is name, type id, value. */
    public static ContextType context(ProcessItem item, String name, String... variables) {
        ContextType context = TalendFileFactory.eINSTANCE.createContextType();
        context.setName(name);
        for (int i = 0; i < variables.length; i += 3) {
            ContextParameterType parameter = TalendFileFactory.eINSTANCE.createContextParameterType();
            parameter.setName(variables[i]);
            parameter.setType(variables[i + 1]);
            parameter.setValue(variables[i + 2]);
            context.getContextParameter().add(parameter);
        }
        item.getProcess().getContext().add(context);
        return context;
    }
}
