/*
 * Holds nine string settings, among them a host URL, credentials, a project name, a component name
 * and several field identifiers, each read and written through a plain getter and setter pair with
 * no checks or defaults, so every value stays null until it is set.
 */
package data;

public class JiraDescriptor {
    private String hostUrl;
    /**
     * Returned exactly as stored; this class neither encodes nor hides the value.
     */
    private String credentials;
    private String projectName;
    private String componentName;
    /**
     * The five ...FieldId values are independent strings; nothing here checks that they differ
     * from each other or are non-empty.
     */
    private String reporterInfoFieldId;
    private String serialNoFieldId;

    private String reporterNameFieldId;
    private String reporterEmailFieldId;
    private String fwPartnerInfoFieldId;

    public String getSerialNoFieldId() {
        return serialNoFieldId;
    }

    public void setSerialNoFieldId(String serialNoFieldId) {
        this.serialNoFieldId = serialNoFieldId;
    }

    public String getReporterInfoFieldId() {
        return reporterInfoFieldId;
    }

    public void setReporterInfoFieldId(String reporterInfoFieldId) {
        this.reporterInfoFieldId = reporterInfoFieldId;
    }

    public String getFwPartnerInfoFieldId() {
        return fwPartnerInfoFieldId;
    }

    public void setFwPartnerInfoFieldId(String fwPartnerInfoFieldId) {
        this.fwPartnerInfoFieldId = fwPartnerInfoFieldId;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public String getCredentials() {
        return credentials;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getReporterNameFieldId() {
        return reporterNameFieldId;
    }

    public void setReporterNameFieldId(String reporterNameFieldId) {
        this.reporterNameFieldId = reporterNameFieldId;
    }

    public String getReporterEmailFieldId() {
        return reporterEmailFieldId;
    }

    public void setReporterEmailFieldId(String reporterEmailFieldId) {
        this.reporterEmailFieldId = reporterEmailFieldId;
    }
}
