/*
 * Builds the model's objects, either through one create method per type or through create(EClass),
 * which picks that method by the class's classifier ID. init returns the factory already attached
 * to the package registered under the namespace URI, so callers share one instance. It builds a
 * new factory only when no matching package is registered.
 */
package org.talend.designer.sapelt.model.emf.sapelt.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.talend.designer.sapelt.model.emf.sapelt.AbstractTable;
import org.talend.designer.sapelt.model.emf.sapelt.AbstractTableEntry;
import org.talend.designer.sapelt.model.emf.sapelt.AdditionalClause;
import org.talend.designer.sapelt.model.emf.sapelt.InputTable;
import org.talend.designer.sapelt.model.emf.sapelt.OutputTable;
import org.talend.designer.sapelt.model.emf.sapelt.SapEltData;
import org.talend.designer.sapelt.model.emf.sapelt.SapeltFactory;
import org.talend.designer.sapelt.model.emf.sapelt.SapeltPackage;
import org.talend.designer.sapelt.model.emf.sapelt.TableEntry;

/**
 * Creates the objects of the sapelt model, by method or by EClass (as the XMI loader does).
 */
public class SapeltFactoryImpl extends EFactoryImpl implements SapeltFactory {

    /**
     * The factory registered with the package when there is one, a new factory otherwise.
     */
    public static SapeltFactory init() {
        Object registered = EPackage.Registry.INSTANCE.get(SapeltPackage.eNS_URI);
        // Both checks are needed: the registry can hold a package descriptor instead of a package,
        // or a package whose factory is of another type, and either case falls through to a new
        // factory.
        if (registered instanceof EPackage && ((EPackage) registered).getEFactoryInstance() instanceof SapeltFactory) {
            return (SapeltFactory) ((EPackage) registered).getEFactoryInstance();
        }
        return new SapeltFactoryImpl();
    }

    public SapeltFactoryImpl() {
        super();
    }

    @Override
    public EObject create(EClass eClass) {
        // Dispatches on the classifier ID; ABSTRACT_TABLE and ABSTRACT_TABLE_ENTRY can be
        // instantiated here too, just like the concrete classes.
        switch (eClass.getClassifierID()) {
        case SapeltPackage.SAP_ELT_DATA:
            return createSapEltData();
        case SapeltPackage.ABSTRACT_TABLE:
            return createAbstractTable();
        case SapeltPackage.INPUT_TABLE:
            return createInputTable();
        case SapeltPackage.OUTPUT_TABLE:
            return createOutputTable();
        case SapeltPackage.ABSTRACT_TABLE_ENTRY:
            return createAbstractTableEntry();
        case SapeltPackage.TABLE_ENTRY:
            return createTableEntry();
        case SapeltPackage.ADDITIONAL_CLAUSE:
            return createAdditionalClause();
        default:
            // A class from another package, or any ID not listed above, ends here with an
            // IllegalArgumentException that names the class.
            throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    @Override
    public SapEltData createSapEltData() {
        // The implementation constructors are protected, so code outside this package creates
        // objects through these methods.
        return new SapEltDataImpl();
    }

    @Override
    public AbstractTable createAbstractTable() {
        return new AbstractTableImpl();
    }

    @Override
    public InputTable createInputTable() {
        return new InputTableImpl();
    }

    @Override
    public OutputTable createOutputTable() {
        return new OutputTableImpl();
    }

    @Override
    public AbstractTableEntry createAbstractTableEntry() {
        return new AbstractTableEntryImpl();
    }

    @Override
    public TableEntry createTableEntry() {
        return new TableEntryImpl();
    }

    @Override
    public AdditionalClause createAdditionalClause() {
        return new AdditionalClauseImpl();
    }

    @Override
    public SapeltPackage getSapeltPackage() {
        // Casts the package this factory is attached to; it must be the sapelt package for the
        // cast to succeed.
        return (SapeltPackage) getEPackage();
    }
}
