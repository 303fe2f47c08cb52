// Stand-in for the studio host: the repository item of an Excel file connection.
package org.talend.core.model.properties;

public interface ExcelFileConnectionItem extends ConnectionItem {

}
