package org.talend.designer.jobtemplate.ui.wizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.properties.ItemState;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.jobtemplate.i18n.Messages;
import org.talend.designer.jobtemplate.template.IComponentUnit;
import org.talend.designer.jobtemplate.template.IJobTemplate;
import org.talend.designer.jobtemplate.template.JobTemplateFactory;
import org.talend.designer.jobtemplate.template.exceptions.TemplateException;

/**
 * The wizard that makes a job from a template: the template, then one page per unit to choose its component and
 * settings, then the job's name. On finish it gives the job's item; the nodes are built by the action from the
 * chosen components.
 */
public class NewJobWithTemplateWizard extends Wizard {

    private final IPath path;

    private final Property property;

    private final SetVarietyWizardPage varietyPage = new SetVarietyWizardPage();

    /**
     * These pages are rebuilt on each call to setTemplate. The variety page stays as the fixed
     * first page.
     */
    private final List<IWizardPage> dynamicPages = new ArrayList<>();

    private final List<ProcessItem> processItemList = new ArrayList<>();

    private IJobTemplate destTemplate;

    public NewJobWithTemplateWizard(IPath path) {
        this.path = path;
        property = PropertiesFactory.eINSTANCE.createProperty();
        property.setVersion("0.1"); //$NON-NLS-1$
        // The map is static and shared by every chooser, so choices from an earlier wizard are
        // cleared here.
        RepositoryChooseComposite.repositoryObjectMap.clear();
        setWindowTitle(Messages.getString("NewJobWithTemplateWizard.title")); //$NON-NLS-1$
        // A default template is loaded in the constructor so the unit pages exist before the
        // wizard is shown.
        setTemplate("FileToTable"); //$NON-NLS-1$
    }

    /** Takes the template of that name: its unit pages and the name page replace the former ones. */
    public void setTemplate(String name) {
        try {
            destTemplate = JobTemplateFactory.getInstance().load(name);
        } catch (TemplateException e) {
            ExceptionHandler.process(e);
            return;
        }
        // The former pages are disposed before the list is cleared, so their widgets are released
        // too.
        for (IWizardPage page : dynamicPages) {
            page.dispose();
        }
        dynamicPages.clear();
        int number = 1;
        for (IComponentUnit unit : destTemplate.getComponentUnitList()) {
            // TRANSFORM units get no page. The number counts only shown pages: units SOURCE,
            // TRANSFORM, TARGET give pages 1 and 2.
            if (unit.getType() == IComponentUnit.UnitType.TRANSFORM) {
                continue;
            }
            BasicComponentSettingPage page = new BasicComponentSettingPage(destTemplate, "unit" + unit.getId(), unit, number++, //$NON-NLS-1$
                    unit.getComponentsAfterFilter(), property, path);
            // These pages are never passed to addPage, so their wizard is set here and getNextPage
            // returns them.
            page.setWizard(this);
            dynamicPages.add(page);
        }
        SetJobsNameWizardPage namePage = new SetJobsNameWizardPage(Messages.getString("BasicComponentSettingPage.SetJobName"), null, //$NON-NLS-1$
                property, path);
        namePage.setWizard(this);
        // The name page is always the last page.
        dynamicPages.add(namePage);
    }

    @Override
    public void addPages() {
        // Only the variety page is registered with the wizard. The others are reached through
        // getNextPage.
        addPage(varietyPage);
    }

    @Override
    public IWizardPage getNextPage(IWizardPage page) {
        if (page == varietyPage) {
            // A null next page ends the forward navigation.
            return dynamicPages.isEmpty() ? null : dynamicPages.get(0);
        }
        int index = dynamicPages.indexOf(page);
        return index >= 0 && index + 1 < dynamicPages.size() ? dynamicPages.get(index + 1) : null;
    }

    @Override
    public IWizardPage getPreviousPage(IWizardPage page) {
        int index = dynamicPages.indexOf(page);
        // The first dynamic page goes back to the variety page. The variety page itself, or any
        // page not in the list, has no previous page.
        return index > 0 ? dynamicPages.get(index - 1) : index == 0 ? varietyPage : null;
    }

    /** Every unit has its component, and the name is set. */
    @Override
    public boolean canFinish() {
        for (IWizardPage page : dynamicPages) {
            // A setting page must also have a component chosen, not only be complete.
            if (!page.isPageComplete() || (page instanceof BasicComponentSettingPage && !((BasicComponentSettingPage) page)
                    .isChoiceComponent())) {
                return false;
            }
        }
        return true;
    }

    /** The job's item: the template's property, a new id, an empty job, under the chosen folder. */
    @Override
    public boolean performFinish() {
        for (IWizardPage page : dynamicPages) {
            // Pages that were never shown have no control, so they have no widget values to save.
            if (page instanceof BasicComponentSettingPage && page.getControl() != null) {
                ((BasicComponentSettingPage) page).saveWidgetValues();
            }
        }
        // The id is taken only when the wizard finishes.
        property.setId(ProxyRepositoryFactory.getInstance().getNextId());
        ProcessItem item = PropertiesFactory.eINSTANCE.createProcessItem();
        ItemState state = PropertiesFactory.eINSTANCE.createItemState();
        // A null path becomes "", the top folder.
        state.setPath(path == null ? "" : path.toString()); //$NON-NLS-1$
        item.setState(state);
        item.setProperty(property);
        item.setProcess(TalendFileFactory.eINSTANCE.createProcessType());
        // The list is cleared first so that a repeated finish leaves exactly one item.
        processItemList.clear();
        processItemList.add(item);
        return true;
    }

    public List<IWizardPage> getDynamicPages() {
        return dynamicPages;
    }

    public IJobTemplate getDestTemplate() {
        return destTemplate;
    }

    public List<ProcessItem> getProcessItemList() {
        return processItemList;
    }

    /** The database connection chosen for a table unit, or null. */
    public Connection getConnection() {
        // This returns the first ConnectionItem in the map's iteration order, whether it was
        // chosen for the source or the target.
        for (IRepositoryViewObject object : RepositoryChooseComposite.repositoryObjectMap.values()) {
            if (object.getProperty().getItem() instanceof org.talend.core.model.properties.ConnectionItem) {
                return ((org.talend.core.model.properties.ConnectionItem) object.getProperty().getItem()).getConnection();
            }
        }
        return null;
    }

    /** The tables chosen on the table page; none for the simple templates. */
    public List<MetadataTable> getMetadataTables() {
        return new ArrayList<>();
    }

    public List<IRepositoryViewObject> getRepositoryObjectList() {
        // This is a copy, so changing the list leaves the shared map as it is.
        return new ArrayList<>(RepositoryChooseComposite.repositoryObjectMap.values());
    }

    public boolean getInsertSet() {
        return false;
    }

    /** Whether the tables go in one job; only when the name page does not ask one job per table. */
    public boolean getSingleJobSet() {
        return false;
    }

    /** The node of the target unit. */
    public Node getTargetNode() {
        for (IWizardPage page : dynamicPages) {
            // The node comes from the first setting page that has one.
            if (page instanceof BasicComponentSettingPage && ((BasicComponentSettingPage) page).getTargerNode() != null) {
                return ((BasicComponentSettingPage) page).getTargerNode();
            }
        }
        return null;
    }

    public IPath getPath() {
        return path;
    }
}
