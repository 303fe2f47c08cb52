// Stand-in for the cloud inventory client library: the description of a published integration action (its JSON form is sent with it).
package org.talend.ipaas.model.metadata;

import java.util.List;
import org.talend.ipaas.model.metadata.action.Field;
import org.talend.ipaas.model.metadata.action.Item;
import org.talend.ipaas.model.metadata.action.JobType;
import org.talend.ipaas.model.metadata.action.Metadata;
import org.talend.ipaas.model.metadata.action.Origin;

public class Action {

    private String id;

    private String groupId;

    private String name;

    private String description;

    private String version;

    private String path;

    private String title;

    private String icon;

    private Boolean propagate;

    private String marketplaceProduct;

    private Metadata metadata;

    private List<Field> input;

    private List<Field> output;

    private List<Item> config;

    private JobType jobType;

    private Origin origin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Boolean getPropagate() {
        return propagate;
    }

    public void setPropagate(Boolean propagate) {
        this.propagate = propagate;
    }

    public String getMarketplaceProduct() {
        return marketplaceProduct;
    }

    public void setMarketplaceProduct(String marketplaceProduct) {
        this.marketplaceProduct = marketplaceProduct;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public List<Field> getInput() {
        return input;
    }

    public void setInput(List<Field> input) {
        this.input = input;
    }

    public List<Field> getOutput() {
        return output;
    }

    public void setOutput(List<Field> output) {
        this.output = output;
    }

    public List<Item> getConfig() {
        return config;
    }

    public void setConfig(List<Item> config) {
        this.config = config;
    }

    public JobType getJobType() {
        return jobType;
    }

    public void setJobType(JobType jobType) {
        this.jobType = jobType;
    }

    public Origin getOrigin() {
        return origin;
    }

    public void setOrigin(Origin origin) {
        this.origin = origin;
    }

}
