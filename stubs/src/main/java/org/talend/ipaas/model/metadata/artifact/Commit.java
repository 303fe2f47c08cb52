// Stand-in for the cloud inventory client library: the Git commit an artifact was published from.
package org.talend.ipaas.model.metadata.artifact;

import java.util.Date;

public class Commit {

    private String author;

    private String id;

    private Date date;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
