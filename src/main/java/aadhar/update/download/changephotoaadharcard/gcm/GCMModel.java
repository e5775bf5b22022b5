/*
 * Plain data for one app of a push message: text, banner, icon and store addresses, an app name, a
 * time kept as a string and an int priority, each set through a setter and, except banner, read
 * through a getter.
 */
package aadhar.update.download.changephotoaadharcard.gcm;

/**
 * One app of a push message. Gson saves and reloads the queue of these under "GCMList".
 */
public class GCMModel {
    /**
     * Without annotations, Gson keys each field by its Java name, so renaming one makes queue
     * entries saved before the rename reload with that field null.
     */
    String message;
    String banner;
    String icon;
    String playlink;
    String appname;
    String militime;
    int priority;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPlaylink() {
        return playlink;
    }

    public void setPlaylink(String playlink) {
        this.playlink = playlink;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getMilitime() {
        return militime;
    }

    public void setMilitime(String militime) {
        this.militime = militime;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
