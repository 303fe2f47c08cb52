/*
 * Orders elements so that job elements come before all other objects, opened jobs come before
 * unopened ones, and two opened jobs sort by title. Two unopened jobs compare equal, and so do two
 * objects that are not jobs.
 */
package org.talend.designer.analysis.model.job;

import java.util.Comparator;

import org.talend.designer.analysis.model.JobDataElement;

public class JobComparator<DataElement> implements Comparator<DataElement> {

    /*
     * (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(DataElement o1, DataElement o2) {
        if (o1 == o2) {
            return 0;
        }
        // DataElement is this class's own type parameter, so any object type can be passed in, and
        // these instanceof tests alone decide the order.
        if (o1 instanceof JobDataElement && o2 instanceof JobDataElement) {
            if (((JobDataElement) o1).isOpened() && ((JobDataElement) o2).isOpened()) {
                return ((JobDataElement) o1).getTitle().compareTo(((JobDataElement) o2).getTitle());
            }
            // The opened job goes before the unopened one.
            if (((JobDataElement) o1).isOpened() || ((JobDataElement) o2).isOpened()) {
                return ((JobDataElement) o1).isOpened() ? -1 : 1;
            }
        } else if (o1 instanceof JobDataElement) {
            return -1;
        } else if (o2 instanceof JobDataElement) {
            return 1;
        }
        // Reached for two unopened jobs or for two objects that are not jobs, which are left in an
        // equal position.
        return 0;
    }

}
