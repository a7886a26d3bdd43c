package cn.alvarel.alvarel2cv3.response;

/**
 * Built in code, not parsed. Only the selected flag can change after construction.
 */
public class ActiveMenuModel {
    private int id;
    private String name;
    private boolean selected;

    public ActiveMenuModel(int id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
