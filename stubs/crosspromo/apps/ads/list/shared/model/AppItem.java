/*
 * Cross-promotion ad list stand-in (no registry serves the library): one promoted app.
 */
package crosspromo.apps.ads.list.shared.model;

public class AppItem {
    private final String name;

    /**
     * The stand-in list shows names only, so the logo address and the store link are not kept.
     */
    public AppItem(String name, String logo, String link) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
