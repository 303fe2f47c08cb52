// Stand-in for the cloud inventory client library: the catalogue of categories and applications; it holds the
// categories added to it (the library's own catalogue is not here).
package org.talend.ipaas.model.metadata.action;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Categorization {

    private static final Categorization INSTANCE = new Categorization();

    private final List<Category> categories = new CopyOnWriteArrayList<>();

    public static Categorization getInstance() {
        return INSTANCE;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public Category getCategory(String id) {
        for (Category category : categories) {
            if (category.getId().equals(id)) {
                return category;
            }
        }
        return null;
    }

    public Application getApplication(String id) {
        for (Category category : categories) {
            for (Application application : category.getApplications()) {
                if (application.getId().equals(id)) {
                    return application;
                }
            }
        }
        return null;
    }

    public Application getApplicationByName(String name) {
        for (Category category : categories) {
            for (Application application : category.getApplications()) {
                if (application.getName().equals(name)) {
                    return application;
                }
            }
        }
        return null;
    }
}
