/*
 * Holds the data of one drawer row, which DrawerListAdapter reads when it binds the icon, title
 * and counter. The fields have no setters, so an item does not change after it is constructed.
 */
package ua.com.syrovel.core.drawer;

/**
 * One entry of the navigation drawer: title, icon and an optional counter.
 */
public class DrawerItem {

    private String title;
    private int icon;
    /**
     * With these defaults, the two-argument constructor gives an item whose counter is hidden and
     * would show "0".
     */
    private boolean isCounterVisible = false;
    private String count = "0";

    public DrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public DrawerItem(String title, int icon, boolean isCounterVisible, String count) {
        this.title = title;
        this.icon = icon;
        this.isCounterVisible = isCounterVisible;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isCounterVisible() {
        return isCounterVisible;
    }

    public String getCount() {
        return count;
    }
}
