/*
 * Shares one selected index, starting at -1, through a single lazily created instance that
 * getInstance builds on the first call and returns on every later call.
 */
package state;

public class SelectionState {

    public static SelectionState instance;

    public int selectedIndex = -1;

    private SelectionState() {
    }

    public static SelectionState getInstance() {
        if (instance == null) {
            instance = new SelectionState();
        }
        return instance;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
