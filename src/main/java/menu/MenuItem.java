/*
 * A menu entry that stores a type key and two int values, icon and name, exactly as given.
 */
package menu;

public class MenuItem {
    public String type;
    public int icon;
    public int name;

    public MenuItem(String type, int icon, int name) {
        this.type = type;
        this.icon = icon;
        this.name = name;
    }
}
