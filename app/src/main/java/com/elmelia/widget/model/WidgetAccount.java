package com.elmelia.widget.model;

public class WidgetAccount implements Cloneable {
    public String email;
    public String name;
    public int icon;
    public int unreadCount;

    public WidgetAccount(String name, int unreadCount, String email) {
        super();
        this.name = name;
        this.unreadCount = unreadCount;
        this.email = email;

        icon = 0;
    }

    /**
     * Shallow copy through Object.clone. The fields are only strings and ints, and the checked
     * exception cannot occur because the class implements Cloneable.
     */
    public WidgetAccount copy() {
        try {
            return (WidgetAccount) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, which calls super.clone, so this does not recurse.
        return copy();
    }

    @Override
    public String toString() {
        return String.format("Email: %s. Unread: %d. Name: %s. Icon: %d", email, unreadCount, name, icon);
    }

    public WidgetAccount(String name, int unreadCount, String email, int icon) {
        this(name, unreadCount, email);
        this.icon = icon;

    }
}
