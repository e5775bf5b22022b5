package aadhar.update.download.changephotoaadharcard.modal;

/**
 * One app of the app-list server's reply: its name, its store link and its icon's address.
 */
public class AppList {
    String appName;
    String appUrl;
    String appImage;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppImage() {
        return appImage;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }
}
